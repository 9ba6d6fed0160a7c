/*
 * Shows a list of Project objects in a grid of cells built from showpro_gridview_item. The adapter
 * reads the list it was given directly and sizes itself from it. Each cell caches its child views
 * in a ViewHolder stored as the view tag, so recycled cells skip the lookups. The percentage text
 * becomes a whole-number progress value through parsePercentage.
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

import java.util.List;

public class HotProGridViewAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so outside changes show after the list is refreshed; it must not be null,
	 * since getCount calls size() on it.
	 */
	List<Project> projectData;
	
	Context context;

	public HotProGridViewAdapter(Context context, List<Project> projectData) {
		this.projectData = projectData;
		this.context =context;
	}

	@Override
	public int getCount() {
		return projectData.size();
	}

	@Override
	public Object getItem(int position) {
		return projectData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.showpro_gridview_item,null, false);

			viewHolder = new ViewHolder();

			viewHolder.proImg = (ImageView) convertView
					.findViewById(R.id.showpro_img);
			
			viewHolder.proTitle = (TextView) convertView
					.findViewById(R.id.showpro_title);
			
			viewHolder.proProgress = (ProgressBar) convertView
					.findViewById(R.id.showpro_progress);
			
			viewHolder.proMoney = (TextView) convertView
					.findViewById(R.id.showpro_money);
			
			viewHolder.proDay = (TextView) convertView
					.findViewById(R.id.showpro_day);
		
			// The holder is kept in the tag so the else branch can reuse the lookups.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Project project = projectData.get(position);

		ImageLoader.getInstance().displayImage(
				project.getP_photo(),
				viewHolder.proImg, Constant.IMG_OPTIONS_NO_DEFAULT
				);

		viewHolder.proTitle.setText(project.getP_name());
		
		// Decimal percentage text is truncated; null, empty or non-numeric text shows as 0.
		viewHolder.proProgress.setProgress(parsePercentage(project.getPercentage()));
		
		viewHolder.proMoney.setText(project.getP_current_money());
		
		viewHolder.proDay.setText(project.getLastDay());


		return convertView;
	}

	/**
	 * Parses as double and truncates toward zero; for example " 45.8 " becomes 45. Values such as
	 * "1e3" give 1000, and negative text gives a negative value, both left to ProgressBar to
	 * handle.
	 */
	private int parsePercentage(String percentage) {
		if (percentage == null) {
			return 0;
		}
		try {
			return (int) Double.parseDouble(percentage.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Caches one cell's child views. It is created once per inflated view and read back from the
	 * tag.
	 */
	class ViewHolder {
		ImageView proImg;
		TextView proTitle;	
		ProgressBar proProgress;
		TextView proMoney;
		TextView proDay;
	}
}
