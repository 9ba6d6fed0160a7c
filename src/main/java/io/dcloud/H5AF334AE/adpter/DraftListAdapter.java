/*
 * Shows draft video rows. SimpleAdapter writes the "time" value into R.id.time, then getView loads
 * the photo of the Video at the same position into R.id.itemImg. The videos list must line up with
 * the data maps, and setVideos replaces it without refreshing the list.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;
import java.util.Map;

public class DraftListAdapter extends SimpleAdapter {

	public static String[] from = new String[] { "time" };

	public static int[] to = new int[] { R.id.time };

	/** 整个SimpleAdapter的上下文信息 */
	Context context;
	List<Video> videos;

	/**
	 * @param context 上下文信息
	 * @param resource 子项的布局
	 * @param data 所有内容的值
	 * @see 用from属性给定的key找到data中对应的值进行to中对应View的对接
	 */
	public DraftListAdapter(Context context, int resource,
			List<? extends Map<String, ?>> data,List<Video> videos) {
		super(context, data, resource, from, to);
		this.context = context;
		this.videos = videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootview = super.getView(position, convertView, parent);

		if (rootview == null) {
			rootview = super.getView(position, convertView, parent);
		}
		// Indexed by row position, so videos needs at least as many entries as data, or get throws
		// IndexOutOfBoundsException.
		Video s = videos.get(position);
		

		// 信息图片
		ImageView itemImg = (ImageView) rootview.findViewById(R.id.itemImg);
		ImageLoader.getInstance().displayImage(s.getPhoto(), itemImg,Constant.IMG_OPTIONS_NO_DEFAULT);
		
		return rootview;
	}

}
