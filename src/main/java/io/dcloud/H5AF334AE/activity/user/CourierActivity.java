/*
 * Loads the tracking page passed as the "URL_KEY" extra into a JavaScript-enabled WebView.
 * initData reads the extra before initView loads it.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;

/**
 * 物流查询：打开 "URL_KEY" 的快递查询页面
 */
public class CourierActivity extends BaseActivity {

	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier);
		initData();
		initView();
	}

	public void initData() {
		url = getIntent().getStringExtra("URL_KEY");
	}

	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links on the tracking page inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
