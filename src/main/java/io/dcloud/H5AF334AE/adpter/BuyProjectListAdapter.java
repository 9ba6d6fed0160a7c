/*
 * Renders project rows on top of SimpleAdapter. The superclass builds a new row from
 * buy_project_list_item and the map data through the from/to keys. getView then overwrites those
 * fields from the Project at the same index in a separate list: status, money, percentage,
 * remaining days, a thumbnail one third of the screen wide, and a 0–100 progress bar. Tapping a
 * row opens ProjectDetailActivity with that Project. The map list sets the row count, so the
 * project list must cover every position, and setDatas swaps only the project list.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class BuyProjectListAdapter extends SimpleAdapter {

	/**
	 * These are the map keys and matching view ids that SimpleAdapter uses for its first binding
	 * of a row.
	 */
	public static final String from[] = new String[] { "hotItemTittle",
			"hotItemStatus", "hotItemAllMoney", "hotItemPer", "hotItemLast" };

	public static final int to[] = new int[] { R.id.hotItemTittle,
			R.id.hotItemStatus, R.id.hotItemAllMoney, R.id.hotItemPer,
			R.id.hotItemLast };

	public static final float ENGINE_PIC_W_H = 1.34f;

	public int engineWidth = 0;
	public int engineHight = 0;
	Context context;
	List<Project> projects;

	public BuyProjectListAdapter(Context context,
			List<? extends Map<String, ?>> data, List<Project> projects) {
		super(context, data, R.layout.buy_project_list_item, from, to);
		this.context = context;
		this.projects = projects;
		// The context must be an Activity. For a 1080-pixel screen, the width is 360 and the
		// height is 360 / 1.34 = 268.65, truncated to 268.
		engineWidth = CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow()) / 3;
		engineHight = (int) (engineWidth / ENGINE_PIC_W_H);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The superclass is called only for new rows. A recycled row skips the map binding and
		// relies on the Project overwrite below.
		if (view == null) {
			view = super.getView(position, convertView, parent);
		}
		if (projects != null && projects.size() > 0) {
			final Project project = projects.get(position);
			TextView hotItemTittle = (TextView) view
					.findViewById(R.id.hotItemTittle);
			hotItemTittle.setText(project.getP_name());
			TextView hotItemStatus = (TextView) view
					.findViewById(R.id.hotItemStatus);
			// Remaining days of zero or less show the finished label, and anything else shows the
			// in-progress label. A value paseInt cannot read falls back to the 0 passed here, so
			// it counts as finished.
			if(StringUtils.paseInt(project.getLastDay(), 0) <= 0){
				hotItemStatus.setText("已完成");
			}else{
				hotItemStatus.setText("众筹中");
			}
			TextView hotItemAllMoney = (TextView) view
					.findViewById(R.id.hotItemAllMoney);
			// Each value is inserted into a string resource format rather than shown raw.
			hotItemAllMoney.setText(context.getString(R.string.money_2_text,
					project.getP_current_money()));
			TextView hotItemPer = (TextView) view.findViewById(R.id.hotItemPer);
			hotItemPer.setText(context.getString(R.string.per_text,
					project.getPercentage()));
			TextView hotItemLast = (TextView) view
					.findViewById(R.id.hotItemLast);
			hotItemLast.setText(context.getString(R.string.last_day_text,
					project.getLastDay()));
			ImageView engineItemImg = (ImageView) view
					.findViewById(R.id.hotItemImg);
			engineItemImg.getLayoutParams().width = engineWidth;
			engineItemImg.getLayoutParams().height = engineHight;

			ImageLoader.getInstance().displayImage(project.getP_photo(),
					engineItemImg, Constant.IMG_OPTIONS);
			ProgressBar hotItemProcess = (ProgressBar) view
					.findViewById(R.id.hotItemProcess);
			// With a maximum of 100, the parsed percentage maps directly to the bar. For example,
			// "45" fills 45% of it.
			hotItemProcess.setMax(100);
			hotItemProcess.setProgress(StringUtils.paseInt(project.getPercentage(), 0));

			
			// A new listener replaces the old one on every bind, so a recycled row opens the
			// project currently bound to it.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProjectDetailActivity.class);
					intent.putExtra("PROJECT_KEY",
							project);
					CommonUtils.startSubActivity(context, intent);
				}
			});
		}

		return view;
	}

	public void setDatas(List<Project> projects) {
		this.projects = projects;
	}

}
