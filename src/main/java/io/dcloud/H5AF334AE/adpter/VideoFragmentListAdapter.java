/*
 * Binds each list row to a Video from the SlideDataObject passed in, overwriting what
 * SimpleAdapter bound from the map list. It hides the title, shows the category names plus a
 * formatted publish time, toggles a new-item icon, sizes the cover to the screen width and opens
 * VideoDetailActivity on tap. The map list still decides the row count, so datas.objects must hold
 * at least as many items. setDatas swaps the source that later getView calls read.
 */
package io.dcloud.H5AF334AE.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class VideoFragmentListAdapter extends SimpleAdapter {

	/**
	 * Width-to-height ratio of the cover: on a 1080 px wide screen the image becomes 1080 / 1.5 =
	 * 720 px tall.
	 */
	public static final float Video_PIC_W_H = 1.5f;
	Context context;
	SlideDataObject datas;
	public int VideoWidth = 0;
	public int VideoHight = 0;
	public VideoFragmentListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to,SlideDataObject datas) {
		super(context, data, resource, from, to);
		this.context = context;
		this.datas = datas;
		
		// The context must be an Activity, because the cast is needed to read the window's display
		// width.
		VideoWidth = CommonUtils.getDisplayWidth(((Activity) context).getWindow());
		VideoHight = (int)(VideoWidth / Video_PIC_W_H);
	}
	
	public final static String[] from = { "itemImg", "itemTittle","itemCategory"};
	public final static int[] to = { R.id.itemImg, R.id.itemTittle,R.id.itemCategory};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a new row is created and bound by SimpleAdapter; a recycled row depends on the
		// block below to rewrite its views.
		if (view == null) {
			view = super.getView(position, convertView, parent);
		}
		
		// When datas or its objects list is null, the row keeps only what SimpleAdapter bound and
		// gets no click listener.
		if (datas != null && datas.objects != null) {
			final Video video = (Video) datas.objects.get(position);
			TextView itemTittle = (TextView) view.findViewById(R.id.itemTittle);
			itemTittle.setText(video.getVideoTitle());
			itemTittle.setVisibility(View.GONE);
			
			TextView itemCategory = (TextView) view.findViewById(R.id.itemCategory);
			// Joins the two category names and adds the separator only before a non-empty second
			// name, e.g. "A" and "B" give "A · B" while only "B" gives " · B"; then " / " and the
			// time are appended.
			String category = ((StringUtils.isNotEmpty(video.getCategory1Name())) ? video.getCategory1Name() : "")+((StringUtils.isNotEmpty(video.getCategory2Name())) ? " · "+video.getCategory2Name() : "");
			
			String time = StringUtils.getFormatDayFromMillis2(video.getPubTime());
			category = category + " / "+time;
			itemCategory.setText(category);
			
			ImageView itemNewIcon = (ImageView) view.findViewById(R.id.itemNewIcon);
			String newTime = StringUtils.getFormatTime4(new Date());
			// The icon shows only when today's formatted string is exactly equal to the formatted
			// publish time.
			if(newTime.equals(time)){
				itemNewIcon.setVisibility(View.VISIBLE);
			}else{
				itemNewIcon.setVisibility(View.GONE);
			}
			
			
			ImageView itemImg = (ImageView) view.findViewById(R.id.itemImg);
			itemImg.getLayoutParams().width = VideoWidth;
			itemImg.getLayoutParams().height = VideoHight;
			
			ImageLoader.getInstance().displayImage(video.getPhoto(), itemImg,Constant.IMG_OPTIONS);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Video captured for this position is passed whole under "video_KEY".
					Intent intent = new Intent(VideoFragmentListAdapter.this.context, VideoDetailActivity.class);
					intent.putExtra("video_KEY", video);
					CommonUtils.startSubActivity(VideoFragmentListAdapter.this.context, intent);
				}
			});
		}
		return view;
	}

	public void setDatas(SlideDataObject datas) {
		this.datas = datas;
	}

}
