/*
 * Inflates a rounded video thumbnail sized from the screen width, and opens the video's web page
 * when it is tapped. The view is built once in the constructor and handed out by getView.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.WebViewActivity;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;

public class HomeVideoView {

	/**
	 * The thumbnail takes 60% of the screen width at a 3:2 width-to-height ratio.
	 */
	public static final float VIDEOS_PIC_W = 0.6f;
	public static final float VIDEOS_PIC_W_H = 1.5f;

	Context context;
	View view;
	public int videosWidth = 0;
	public int videosHight = 0;
	Video video;

	public HomeVideoView(Context context, Video video) {
		super();
		this.context = context;
		this.video = video;
		// The context must be an Activity for this cast. On a 1080 px display the width is 648 and
		// the height is 648 / 1.5 = 432.
		videosWidth = (int) (CommonUtils.getDisplayWidth(((Activity) context)
				.getWindow()) * VIDEOS_PIC_W);
		videosHight = (int) (videosWidth / VIDEOS_PIC_W_H);
		setView();
	}

	public void setView() {
		view = LayoutInflater.from(context).inflate(R.layout.home_video_item,
				null);
		RoundImageView imageView = (RoundImageView) view
				.findViewById(R.id.videoItemImg);
		// FIT_XY stretches the loaded bitmap to exactly the computed box, so the thumbnail keeps
		// the 3:2 shape whatever the source ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(video.getPhoto(),
				new ImageViewAware(imageView, false), Constant.IMG_OPTIONS);

		imageView.getLayoutParams().width = videosWidth;
		imageView.getLayoutParams().height = videosHight;

		// The Video goes under OBJECT_KEY with PAGE_KEY set to 0 for WebViewActivity.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("OBJECT_KEY", video);
				intent.putExtra("PAGE_KEY", 0);
				CommonUtils.startSubActivity(context, intent);
			}
		});
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}
}
