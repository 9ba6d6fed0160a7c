/*
 * Loads the goods page given as the "WEB_URL" extra into a JavaScript-enabled WebView. The extra
 * is read in initData before initView uses it.
 */
package io.dcloud.H5AF334AE.activity.mall;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;

/**
 * 商品详情：打开商品的 "WEB_URL"（tb_url）页面
 */
public class GoodsDetailActivity extends BaseActivity {

	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_web);
		initData();
		initView();
	}

	public void initData() {
		url = getIntent().getStringExtra("WEB_URL");
	}

	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, links tapped in the page would open in a separate browser app
		// rather than here.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
