package io.dcloud.H5AF334AE.activity.video;

import android.os.Bundle;
import android.webkit.WebView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.utils.Constant;

/**
 * 优酷视频播放
 * "VID_KEY" is a Youku video id, played in a WebView through the Youku player HTML.
 */
public class VideoPalyActivity extends BaseActivity {

	WebView videoView;
	String vid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_paly);
		initData();
		initView();
	}

	public void initData() {
		vid = getIntent().getStringExtra("VID_KEY");
	}

	public void initView() {
		videoView = (WebView) findViewById(R.id.videoView);
		videoView.getSettings().setJavaScriptEnabled(true);// 可用JS
		String videoHtmlDate = Constant.YOUKU_PLAY_HTML_1 + vid + Constant.YOUKU_PLAY_HTML_2;
		videoView.loadData(videoHtmlDate, "text/html", "utf-8");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the video from playing on once the screen is left.
		videoView.onPause();
		videoView.stopLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.onResume();
	}
}
