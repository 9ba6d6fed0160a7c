/*
 * Loads the agreement page into a JavaScript-enabled WebView. Its URL comes from the url_agreement
 * string resource, not from the intent.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {

	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initData();
		initView();
	}

	public void initData() {
		url = getString(R.string.url_agreement);
	}

	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps navigation from the agreement page inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
