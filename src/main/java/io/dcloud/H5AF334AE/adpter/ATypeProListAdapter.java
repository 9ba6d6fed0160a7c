/*
 * Backs a list of Project rows. Each row is inflated from atype_project_item once, and its five
 * child views are cached in a ViewHolder kept as the view's tag. On every bind the row's image,
 * title, progress, current money and remaining days are filled from the Project at that position.
 * The list passed to the constructor is held by reference, so the row count and contents follow
 * whatever that list holds when the list view asks.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.List;

/**
 * A类的项目列表
 */
public class ATypeProListAdapter extends BaseAdapter {

	Context context;
	List<Project> projectData;

	public ATypeProListAdapter(Context mContext, List<Project> datas) {
		this.context = mContext;
		this.projectData = datas;
	}

	@Override
	public int getCount() {
		return projectData.size();
	}

	@Override
	public Object getItem(int i) {
		return projectData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the item id, so ids are not stable if the list is reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			// The row is inflated with no parent, so layout params declared on the item's root
			// element are not applied.
			view = LayoutInflater.from(context).inflate(
					R.layout.atype_project_item, null, false);
			viewHolder = new ViewHolder();
			viewHolder.proImg = (ImageView) view
					.findViewById(R.id.atype_pro_img);
			viewHolder.proTitle = (TextView) view
					.findViewById(R.id.atype_pro_title);
			viewHolder.proProgress = (ProgressBar) view
					.findViewById(R.id.atype_pro_progress);
			viewHolder.proMoney = (TextView) view
					.findViewById(R.id.atype_pro_money);
			viewHolder.proDay = (TextView) view.findViewById(R.id.atype_pro_day);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Project project = projectData.get(i);
		ImageLoader.getInstance().displayImage(project.getP_photo(),
				viewHolder.proImg, Constant.IMG_OPTIONS_NO_DEFAULT);
		viewHolder.proTitle.setText(project.getP_name());
		// The percentage may be an integer or decimal string; decimals are truncated, and null
		// or unparseable text shows as 0.
		viewHolder.proProgress
				.setProgress((int) StringUtils.paseDouble(project.getPercentage(), 0));
		// Money and remaining days are shown as the raw strings from the model, without
		// formatting.
		viewHolder.proMoney.setText(project.getP_current_money());
        viewHolder.proDay.setText(project.getLastDay());

		return view;
	}

	class ViewHolder {
		ImageView proImg;
		TextView proTitle;
		ProgressBar proProgress;
		TextView proMoney;
		TextView proDay;

	}
}
