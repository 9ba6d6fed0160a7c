/*
 * Binds the topic list: SimpleAdapter fills the title, description and view count from the map
 * rows through from/to. getView then loads each topic's photo into the row image. The topics list
 * is indexed by the same position as the map data, so it must have at least as many entries.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;
import java.util.Map;

/**
 * 用于热门界面的列表数据绑定
 * 
 * 
 */
public class HotTopicListAdapter extends SimpleAdapter {

	/**
	 * Keys paired by index with the view ids in to, and always passed to the superclass.
	 */
	public static String[] from = { "tittle", "desc", "viewsNum" };
	public static int[] to = { R.id.tittle, R.id.desc, R.id.viewsNum };
	Context context;
	List<Topic> topics;

	public HotTopicListAdapter(Context context, int layout,
			List<? extends Map<String, ?>> data, List<Topic> topics) {
		super(context, data, layout, from, to);
		this.context = context;
		this.topics = topics;
	}

	/**
	 * Replaces the topics only; the map data and the list refresh are left to the caller.
	 */
	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// super.getView reuses or inflates the row and binds the text fields before the image is
		// set.
		View view = super.getView(position, convertView, parent);
		Topic topic = topics.get(position);
		
		ImageView engineItemImg = (ImageView) view.findViewById(R.id.itemImg);

		ImageLoader.getInstance().displayImage(topic.getPhotoUrl(),
				engineItemImg, Constant.IMG_OPTIONS_NO_DEFAULT);         

		return view;
	}
}
