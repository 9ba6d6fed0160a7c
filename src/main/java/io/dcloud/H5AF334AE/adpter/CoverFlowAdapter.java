/*
 * Supplies image rows for a list of Rotation entries. Each row is inflated from home_video_item
 * and reused when recycled. Its RoundImageView is set to the launcher icon, stretched with FIT_XY,
 * and sized from the screen width. The row count and items come from whichever list was last
 * handed to the constructor or to setRotations.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends BaseAdapter {
	private Context mContext;
	private List<Rotation> rotations = new ArrayList<Rotation>();

	public static final float VIDEOS_PIC_W = 0.6f;
	public static final float VIDEOS_PIC_W_H = 1.5f;
	public int videosWidth = 0;
	public int videosHight = 0;

	public CoverFlowAdapter(Context context, List<Rotation> rotations) {
		mContext = context;
		this.rotations = rotations;
		// The context must be an Activity. On a 1080-pixel screen the width is 1080 × 0.6 = 648
		// and the height is 648 / 1.5 = 432.
		videosWidth = (int) (CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow()) * VIDEOS_PIC_W);
		videosHight = (int) (videosWidth / VIDEOS_PIC_W_H);
	}

	/**
	 * Only the list reference is replaced, and the count and items follow the new list.
	 */
	public void setRotations(List<Rotation> rotations) {
		this.rotations = rotations;
	}

	@Override
	public int getCount() {
		return rotations.size();
	}

	@Override
	public Object getItem(int pos) {
		return rotations.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// The row is inflated with no parent, so the root's layout params from the XML are not
			// applied.
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.home_video_item, null);
		}
		Rotation rotation = rotations.get(position);
		RoundImageView imageView = (RoundImageView) rowView
				.findViewById(R.id.videoItemImg);
		// The scale type, image and size are set again on every bind, so recycled rows end up
		// looking the same.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.ic_launcher);
		imageView.getLayoutParams().width = videosWidth;
		imageView.getLayoutParams().height = videosHight;
		return rowView;
	}
}
