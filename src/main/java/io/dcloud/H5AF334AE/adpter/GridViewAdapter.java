/*
 * Backs a grid with one cell per photo URL. A cell layout is inflated only when no recycled view
 * is passed in, and the URL at that position is loaded into the cell's image through the shared
 * ImageLoader.
 */
package io.dcloud.H5AF334AE.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.utils.Constant;

import java.util.List;

/**
 * 评论图片
 * One cell per photo URL. Taps are handled by the caller's OnItemClickListener.
 */
public class GridViewAdapter extends BaseAdapter {

	Context context;
	List<String> photos;

	public GridViewAdapter(Context context, List<String> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; the list holds no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the grid adds the returned cell itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_photo_grid_item, parent, false);
		}
		ImageView photoImg = (ImageView) convertView.findViewById(R.id.photoImg);
		// Runs for new and recycled cells alike, so a reused cell is pointed at the new position's
		// URL.
		ImageLoader.getInstance().displayImage(photos.get(position), photoImg, Constant.IMG_OPTIONS);
		return convertView;
	}
}
