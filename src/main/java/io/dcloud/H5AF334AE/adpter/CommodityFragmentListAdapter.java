/*
 * Renders commodity rows over a SimpleAdapter. The superclass creates a new row from the caller's
 * layout, map data and from/to arrays. getView then overwrites the title, price and category text
 * and a square image from the Commodity at the same index in datas.objects. The map list sets the
 * row count, so datas.objects must cover every position, and setDatas swaps only the
 * SlideDataObject.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Commodity;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 商品界面ListView
 */
public class CommodityFragmentListAdapter extends SimpleAdapter {

  /**
   * These are keys and view ids that a caller can pass as the from and to arguments. The
   * constructor uses whichever arrays it receives.
   */
  public static final String from[] = new String[]{"itemImg", "itemTittle", "itemPrice",
	  "itemCategory"};

  public static final int to[] = new int[]{
	  R.id.itemImg, R.id.itemTittle, R.id.itemPrice, R.id.itemCategory
  };
  public static final float Video_PIC_W_H = 1.0f;
  Context context;


  public int VideoWidth = 0;
  public int VideoHight = 0;
  SlideDataObject datas;

  public CommodityFragmentListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
	  String from[], int to[], SlideDataObject datas) {
	super(context, data, resource, from, to);
	this.context = context;
	this.datas = datas;
	// The context must be an Activity. With a 1.0 ratio the image is square, so a 1080-pixel
	// screen gives 540 × 540.
	VideoWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow()) / 2;
	VideoHight = (int) (VideoWidth / Video_PIC_W_H);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
	View view = convertView;
	if (view == null) {
	  view = super.getView(position, convertView, parent);
	}
	// Without data, a newly created row keeps only what SimpleAdapter bound from the map.
	if (datas != null && datas.objects != null) {
	  // Elements of datas.objects must be Commodity instances, or this cast throws.
	  Commodity video = (Commodity) datas.objects.get(position);
	  TextView itemTittle = (TextView) view.findViewById(R.id.itemTittle);
	  itemTittle.setText(video.getName());

	  TextView itemPrice = (TextView) view.findViewById(R.id.itemPrice);
	  itemPrice.setText(context.getString(R.string.money_text, video.getPrice()));

	  TextView itemCategory = (TextView) view.findViewById(R.id.itemCategory);
	  // Examples of the joined text: "A" when only the first name is set, "A | B" when both are
	  // set, " | B" when only the second is set, and "" when neither is set.
	  String category = (StringUtils.isNotEmpty(video.getCategory1Name()) ? video.getCategory1Name() : "")
		  + (StringUtils.isNotEmpty(video.getCategory2Name()) ? " | " + video.getCategory2Name() : "");
	  itemCategory.setText(category);

	  ImageView itemImg = (ImageView) view.findViewById(R.id.itemImg);
	  itemImg.getLayoutParams().width = VideoWidth;
	  itemImg.getLayoutParams().height = VideoHight;

	  ImageLoader.getInstance().displayImage(video.getPicUrl(), itemImg, Constant.IMG_OPTIONS);
	}

	return view;
  }

  public void setDatas(SlideDataObject videos) {
	this.datas = videos;
  }
}
