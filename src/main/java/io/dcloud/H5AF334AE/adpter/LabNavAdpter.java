/*
 * Feeds a list of full-width banner rows, one for each Rotation. Each row first shows a
 * placeholder and then, when the photo URL is not blank, loads it through ImageLoader with
 * in-memory caching. The image height is the display width divided by 1.34. Tapping a row opens
 * the project detail screen with that Rotation as the extra.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LabNavAdpter extends BaseAdapter {
	public static double POST_PIC_W_H = 1.340000033378601;
	public int postPicWidth = 0;
	public int postPicHight = 0;
	Context context;
	public List<Rotation> projects = new ArrayList<Rotation>();

	public LabNavAdpter(Context context, List<Rotation> projects) {
		this.context = context;
		this.projects = projects;
		// On a 1080-pixel display, the width is 1080 and the height is (int)(1080 / 1.34) = 805.
		postPicWidth = CommonUtils.getDisplayWidth(((Activity) this.context)
				.getWindow());
		postPicHight = (int) (postPicWidth / POST_PIC_W_H);
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the Rotation at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {// 该方法返回一个View对象，是ListView每一项需要显示的内容
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tab_nav_item, null);
		}
		ImageView imgItem = (ImageView) convertView.findViewById(R.id.videoItemImg);// 获取布局中的图片控件
		// The placeholder is set before the load starts, so a recycled row does not keep showing
		// the previous row's picture while the new one downloads.
		imgItem.setImageResource(R.drawable.load_faild_default_pic);// 给图片控件设置相应的图片
		imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgUrl = projects.get(position).getPhoto();
		if (!StringUtils.isBlank(imgUrl))
			ImageLoader.getInstance().displayImage(imgUrl, imgItem,
				Constant.IMG_OPTIONS_CACHEINMEMORY);
		// The size is written into the layout params the inflated layout already gives the image,
		// and it overrides the layout's own dimensions.
		imgItem.getLayoutParams().width = postPicWidth;
		imgItem.getLayoutParams().height = postPicHight;
		// The listener is replaced on every bind, so a recycled row always opens the Rotation for
		// its current position and not for the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra("PROJECT_KEY", projects.get(position));
				CommonUtils.startSubActivity(context, intent);
			}
		});
		return convertView;// 返回该View对象
	}

	@Override
	public int getCount() {
		// A null list yields no rows rather than an exception.
		return projects==null ? 0 : projects.size();
	}

	public void setProjects(List<Rotation> projects) {
		this.projects = projects;
	}
}
