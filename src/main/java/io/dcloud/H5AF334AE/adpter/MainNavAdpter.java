/*
 * Builds banner rows for a list of Rotations. Each call creates a new LinearLayout holding one
 * full-width ImageView, whose height is the display width divided by 1.5. A tap looks at the
 * Rotation's link. A link containing "detail-" has the project id cut out of it, and that id opens
 * the project detail screen. Any other link opens the web view screen with the Rotation and page
 * 0. The context must be an Activity for the width lookup.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainNavAdpter extends BaseAdapter {
	public static double POST_PIC_W_H = 15d / 10d;
	public int postPicWidth = 0;
	public int postPicHight = 0;
	Context context;
	public List<Rotation> projects = new ArrayList<Rotation>();

	public MainNavAdpter(Context context, List<Rotation> projects) {
		this.context = context;
		this.projects = projects;
		postPicWidth = CommonUtils.getDisplayWidth(((Activity) this.context)
				.getWindow());
		// A 1080-pixel display gives a row height of 1080 / 1.5 = 720.
		postPicHight = (int) (postPicWidth / POST_PIC_W_H);
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {// 该方法返回一个View对象，是ListView每一项需要显示的内容

		// convertView is ignored, so every call builds new views.
		LinearLayout layout = new LinearLayout(this.context);
		ImageView imgItem = new ImageView(this.context);
		imgItem.setImageResource(R.drawable.load_faild_default_pic);// 给图片控件设置相应的图片
		imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgUrl = projects.get(position).getPhoto();
		if (!StringUtils.isBlank(imgUrl))
			ImageLoader.getInstance().displayImage(imgUrl, imgItem,
					Constant.IMG_OPTIONS_CACHEINMEMORY);
		LinearLayout.LayoutParams imgItemLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, postPicHight);
		layout.addView(imgItem, imgItemLayout);
		imgItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String link = projects.get(position).getLink();
				// The link must be non-null here, because contains is called on it directly.
				if (link.contains("detail-")) {
					Project project = new Project();
					// Only the id is carried to the detail screen; the name is left empty.
					project.setP_name("");
					// For ".../detail-123.html", indexOf("detail-") + 7 skips the seven characters
					// of "detail-", and the substring ends before ".html", giving "123". The link
					// needs ".html" after the marker; otherwise the end index is -1 and substring
					// throws.
					project.setId(link.substring(link.indexOf("detail-") + 7,
							link.indexOf(".html")));
					Intent intent = new Intent(context,
							ProjectDetailActivity.class);
					intent.putExtra("PROJECT_KEY", project);
					CommonUtils.startSubActivity(context,
							intent);
				} else {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("OBJECT_KEY", projects.get(position));
					intent.putExtra("PAGE_KEY", 0);
					CommonUtils.startSubActivity(context,
							intent);
				}
			}
		});
		return layout;// 返回该View对象
	}

	@Override
	public int getCount() {
		// Unlike the null check in LabNavAdpter, this requires a non-null list.
		return projects.size();
	}

	public void setProjects(List<Rotation> projects) {
		this.projects = projects;
	}
}
