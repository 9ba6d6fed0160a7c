/*
 * Inflates one project card for the home screen with an image, name, progress bar, current amount
 * and days left, all sized from the screen width. Everything is built in the constructor. Tapping
 * the card opens the project's detail screen.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

public class HomeProjectView {

	/**
	 * The image takes half the screen width, and its width is 1.34 times its height.
	 */
	public static final float RECOMMEND_PIC_W = 0.5f;
	public static final float RECOMMEND_PIC_H = 1.34f;

	LinearLayout.LayoutParams recommendLayoutParams;
	Context context;
	View view;
	public int recommendWidth = 0;
	public int recommendHight = 0;

	Project project;

	public HomeProjectView(Context context, Project project) {
		super();
		this.context = context;
		this.project = project;
		// The context is cast to Activity to reach its window, so it must be an Activity. On a
		// 1080 px display the width is 540 and the height is (int)(540 / 1.34) = 402.
		recommendWidth = (int) (CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow()) * RECOMMEND_PIC_W);
		recommendHight = (int) (recommendWidth / RECOMMEND_PIC_H);
		setView();
	}

	public void setView() {
		view = LayoutInflater.from(context).inflate(R.layout.home_project_item,
				null);
		ImageView projectItemImg = (ImageView) view
				.findViewById(R.id.projectItemImg);
		projectItemImg.getLayoutParams().width = recommendWidth;
		projectItemImg.getLayoutParams().height = recommendHight;
		ImageLoader.getInstance().displayImage(project.getP_photo(),
				projectItemImg, Constant.IMG_OPTIONS);

		TextView projectItemTittle = (TextView) view
				.findViewById(R.id.projectItemTittle);
		projectItemTittle.setText(project.getP_name());

		ProgressBar projectItemProcess = (ProgressBar) view
				.findViewById(R.id.projectItemProcess);
		// With a max of 100, the parsed percentage maps straight onto the bar.
		projectItemProcess.setMax(100);
		projectItemProcess.setProgress(StringUtils.paseInt(
				project.getPercentage(), 0));

		TextView projectItemMoney = (TextView) view
				.findViewById(R.id.projectItemMoney);
		projectItemMoney.setText(context.getString(R.string.money_text,
				project.getP_current_money()));
		TextView projectItemLast = (TextView) view
				.findViewById(R.id.projectItemLast);
		projectItemLast.setText(context.getString(R.string.last_day_text,
				project.getLastDay()));

		// The whole Project is put into the intent under PROJECT_KEY, so the detail screen gets
		// the same data without another lookup.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra("PROJECT_KEY", project);
				CommonUtils.startSubActivity(context, intent);
			}
		});
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}
}
