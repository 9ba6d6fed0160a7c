/*
 * Lists Engine items as rows with a status label, a screen-wide picture and a tap that opens the
 * item in a web page. SimpleAdapter binds the text fields from each map. getView then reads the
 * Engine at the same position from datas.objects, so that list must match the data maps in order.
 * The picture size is worked out once in the constructor and reused for every row.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.Engine;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;
import java.util.Map;

public class EngineFragmentListAdapter extends SimpleAdapter {

	/**
	 * The constructor binds with its own from and to arguments, not with these static arrays.
	 */
	public static final String[] from = new String[] { "engineItemStatus",
			"engineItemTittle", "engineItemDisc", "engineItemEnNum",
			"engineItemPlNum", "engineItemTime" };

	public static final int[] to = new int[] { R.id.engineItemStatus,
			R.id.engineItemTittle, R.id.engineItemDisc, R.id.engineItemEnNum,
			R.id.engineItemPlNum, R.id.engineItemTime };

	/** 图片的宽高比例 */
	public final static float ENGINE_PIC_W_H = 1.5f;

	/**
	 * Set in the constructor: on a 1080-pixel-wide display, engineWidth is 1080 and engineHight is
	 * 1080 / 1.5 = 720.
	 */
	public int engineWidth = 0;
	public int engineHight = 0;

	/** 整个SimpleAdapter的上下文信息 */
	Context context;

	SlideDataObject datas;

	/**
	 * @param context
	 *            上下文信息
	 * @param resource
	 *            子项的布局
	 * @param data
	 *            所有内容的值
	 * @see 用from属性给定的key找到data中对应的值进行to中对应View的对接
	 */
	public EngineFragmentListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, SlideDataObject datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;

		// Casts context to Activity to read the window width, so the adapter must be built with an
		// Activity.
		engineWidth = CommonUtils.getDisplayWidth((((Activity) context)
				.getWindow()));
		engineHight = (int) (engineWidth / ENGINE_PIC_W_H);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootview = super.getView(position, convertView, parent);

		if (rootview == null) {
			rootview = super.getView(position, convertView, parent);
		}

		// Without data the row keeps only what SimpleAdapter bound: no status colour, picture or
		// click handler.
		if (datas == null || datas.objects == null) {
			return rootview;
		}

		// Each element of datas.objects must be an Engine. Its online value of "0", "1" or "-1"
		// picks the label text and colour below. Any other value keeps the text bound from
		// "engineItemStatus" and the label's current background.
		final Engine engine = (Engine) datas.objects.get(position);

		// 状态标签
		TextView billTime = (TextView) rootview
				.findViewById(R.id.engineItemStatus);
		// 审核中
		if("0".equals(engine.getOnline())){
			billTime.setText(context.getString(R.string.engine_status_1_text));
			billTime.setBackgroundResource(R.color.engine_status_1_color);
		}
		// 已经上线
		if("1".equals(engine.getOnline())){
			billTime.setText(context.getString(R.string.engine_status_2_text));
			billTime.setBackgroundResource(R.color.engine_status_2_color);
		}
		// 未通过审核的
		if("-1".equals(engine.getOnline())){
			billTime.setText(context.getString(R.string.engine_status_3_text));
			billTime.setBackgroundResource(R.color.engine_status_3_color);
		}

		// 子项图片
		ImageView engineItemImg = (ImageView) rootview
				.findViewById(R.id.engineItemImg);
		// Setting the size on the existing layout params before loading makes every picture
		// screen-wide with a 3:2 shape.
		engineItemImg.getLayoutParams().width = engineWidth;
		engineItemImg.getLayoutParams().height = engineHight;
		ImageLoader.getInstance().displayImage(engine.getPhoto(),
				engineItemImg, Constant.IMG_OPTIONS);

		rootview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, WebViewActivity.class);
				// The whole Engine goes along as the extra, with PAGE_KEY 1 for the web page.
				in.putExtra("OBJECT_KEY", engine);
				in.putExtra("PAGE_KEY", 1);
				CommonUtils.startSubActivity(context, in);
			}
		});

		return rootview;
	}

	public void setDatas(SlideDataObject datas) {
		this.datas = datas;
	}

}
