/*
 * Plays the "URL_KEY" extra in a VideoView with the standard MediaController. The URL is read in
 * initData before initView parses it and starts playback.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;

/**
 * 视频播放
 * Plays the "URL_KEY" video URL with the framework's VideoView.
 */
public class ExoPlayerAvtivity extends BaseActivity {

	VideoView videoView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exo_player);
		initData();
		initView();
	}

	public void initData() {
		url = getIntent().getStringExtra("URL_KEY");
	}

	public void initView() {
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		// This is called before the stream is prepared. VideoView records the request and begins
		// playback once preparation finishes.
		videoView.start();
	}
}
