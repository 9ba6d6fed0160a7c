package io.dcloud.H5AF334AE.activity.show;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Engine;
import io.dcloud.H5AF334AE.model.Rotation;
import io.dcloud.H5AF334AE.model.Video;

import java.io.Serializable;

/**
 * 内置浏览器
 * "OBJECT_KEY" is a String URL, a Rotation (its link), a Video (its page, url_store_detail) or an
 * Engine (its introduction HTML). "PAGE_KEY" is 0, or 1 from the engine list; the page shows the
 * same either way.
 */
public class WebViewActivity extends BaseActivity {

	WebView webView;
	Serializable object;
	int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initData();
		initView();
	}

	public void initData() {
		object = getIntent().getSerializableExtra("OBJECT_KEY");
		page = getIntent().getIntExtra("PAGE_KEY", 0);
	}

	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		if (object instanceof String) {
			webView.loadUrl((String) object);
		} else if (object instanceof Rotation) {
			webView.loadUrl(((Rotation) object).getLink());
		} else if (object instanceof Video) {
			webView.loadUrl(getString(R.string.url_store_detail, ((Video) object).getId()));
		} else if (object instanceof Engine) {
			webView.loadDataWithBaseURL(null, ((Engine) object).getIntroduction(), "text/html; charset=utf-8", "utf-8", null);
		}
	}
}
