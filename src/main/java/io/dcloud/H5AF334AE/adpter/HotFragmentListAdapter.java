/*
 * Binds Project entries from a SlideDataObject into full-width list rows whose height follows a
 * fixed aspect ratio. The constructor sizes the row once from the display width. getView fills the
 * text fields, the photo and the progress bar, and sizes both the image and its container to the
 * same box. A tap opens ProjectDetailActivity with the project. SimpleAdapter's data list sets the
 * row count, and the same position indexes datas.objects.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 用于热门界面的列表数据绑定
 * 
 * 
 */
public class HotFragmentListAdapter extends SimpleAdapter {
	/**
	 * Width-to-height ratio; the constructor divides by the same value written as a literal, so
	 * editing only this constant does not change the height.
	 */
	public static final float ENGINE_PIC_W_H = 1.34F;
	/**
	 * Keys paired by index with the ids in to; they apply only when a caller passes them to the
	 * constructor.
	 */
	public static final String[] from = { "hotItemTittle", "hotItemAllMoney",
			"hotItemPer", "hotItemLast" };
	public static final int[] to = { R.id.hotItemTittle, R.id.hotItemAllMoney,
			R.id.hotItemPer, R.id.hotItemLast };
	public int engineWidth = 0;
	public int engineHight = 0;

	Context context;
	SlideDataObject datas;

	public HotFragmentListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, SlideDataObject datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;

		// Requires an Activity context. A 1080 px display gives a width of 1080 and a height of
		// 1080 / 1.34 = 805.
		this.engineWidth = CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow());
		this.engineHight = (int) (engineWidth / 1.34F);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// A new view is made only when none is recycled; the code below overwrites each bound
		// field so reuse shows the current project.
		if (view == null) {
			view = super.getView(position, convertView, parent);
		}
		// Without project data, a recycled view keeps the previous row's content.
		if (datas != null && datas.objects != null) {
			final Project project = (Project) datas.objects.get(position);

			TextView tv = (TextView) view.findViewById(R.id.hotItemTittle);
			tv.setText(project.getP_name());
			// Visibility is forced on every bind, so a recycled view never stays hidden.
			tv.setVisibility(View.VISIBLE);

			tv = (TextView) view.findViewById(R.id.hotItemAllMoney);
			// The money and days-left strings are shown as given, without the ten-thousand
			// conversion the grid adapter uses.
			tv.setText(project.getP_current_money());

			tv = (TextView) view.findViewById(R.id.hotItemPer);
			tv.setText(context.getString(R.string.per_text,
					project.getPercentage()));

			tv = (TextView) view.findViewById(R.id.hotItemLast);
			tv.setText(project.getLastDay());

			LinearLayout linearLayout;

			ImageView imageView = (ImageView) view
					.findViewById(R.id.hotItemImg);
			imageView.getLayoutParams().width = engineWidth;
			imageView.getLayoutParams().height = engineHight;

			linearLayout = (LinearLayout) view
					.findViewById(R.id.mainItemLayout);
			// The container gets the same size as the image, so the two match.
			linearLayout.getLayoutParams().width = engineWidth;
			linearLayout.getLayoutParams().height = engineHight;

			ImageLoader.getInstance().displayImage(project.getP_photo(),
					imageView, Constant.IMG_OPTIONS);
			ProgressBar processBar = (ProgressBar) view
					.findViewById(R.id.hotItemProcess);
			processBar.setMax(100);
			// Parsed with 0 as the fallback; out-of-range values are left to ProgressBar.
			processBar.setProgress((int) (StringUtils.paseInt(
					project.getPercentage(), 0)));

			// The listener is replaced on each bind, so it always opens the project currently
			// shown.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProjectDetailActivity.class);
					intent.putExtra("PROJECT_KEY", project);
					CommonUtils.startSubActivity(context, intent);
				}
			});
		}

		return view;
	}

	/**
	 * Swaps the source only; the caller must refresh the list for the change to show.
	 */
	public void setDatas(SlideDataObject datas) {
		this.datas = datas;
	}
}
