/*
 * Loads the "WEB_URL" extra in a WebView with JavaScript on. initData reads the URL before
 * initView loads it.
 */
package io.dcloud.H5AF334AE.activity.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.H5AF334AE.R;

/**
 * 网页：打开 "WEB_URL" 的地址
 */
public class WebActivity extends BaseActivity {

	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initData();
		initView();
	}

	public void initData() {
		url = getIntent().getStringExtra("WEB_URL");
	}

	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
