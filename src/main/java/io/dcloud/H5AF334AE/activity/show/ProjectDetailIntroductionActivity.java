/*
 * Shows a project's HTML introduction, passed in the intent under HTML_KEY, in a transparent
 * WebView, with a progress dialog that stays up until loading completes.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

/**
 * 类名：ProjectDetailIntroductionActivity
 * 功能：项目详情简介Activity
 */
public class ProjectDetailIntroductionActivity extends BaseActivity {

	WebView webView;
	String html;
	CommonProgressDialog progressDialog;
	public static final String HTML_KEY="HTML_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail_introduction);		
		initData();
		initView();
	}
	
	public void initData(){
		html = getIntent().getStringExtra(HTML_KEY);
		// Numeric height and width attributes are dropped, and width="100%" is placed before every
		// occurrence of "src", so <img width="600" src="a.png"> becomes <img  width="100%"
		// src="a.png">. The intent must carry HTML_KEY, because html is used without a null check.
		html = html.replaceAll("height=\"[0-9]*\"", "");
		html = html.replaceAll("width=\"[0-9]*\"", "");
		html = html.replaceAll("src", " width=\"100%\" src");
	}
	
	public void initView(){
		progressDialog = new CommonProgressDialog(ProjectDetailIntroductionActivity.this);
		progressDialog.show();
		
		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(0);
		// With a null base URL, relative links in the HTML have no page to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
		
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog shown in initView closes only when progress reaches 100.
				if(newProgress>=100){
					progressDialog.dismiss();
				}
			}
		};
		webView.setWebChromeClient(wvcc);
		
	}
	
}
