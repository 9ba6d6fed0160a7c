/*
 * Shows a Project's p_introduction URL in a JavaScript-enabled WebView. The one-argument
 * constructor also saves the project in the fragment arguments, and onCreateView reads it back
 * from there. An instance the framework re-creates through the empty constructor therefore still
 * finds it.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.model.Project;

/**
 * 项目介绍
 * The project's introduction page (p_introduction, a URL as url_project gives it) in a WebView.
 */
public class ProjectDetailWeb extends Fragment {

	Project project;
	View view;
	WebView webView;

	public ProjectDetailWeb(Project project) {
		this.project = project;
		Bundle args = new Bundle();
		args.putSerializable("project", project);
		setArguments(args);
	}

	/**
	 * The framework calls this when it re-creates the fragment; the project then comes only from
	 * the arguments.
	 */
	public ProjectDetailWeb() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_project_detail_web, container, false);
		project = (Project) getArguments().getSerializable("project");
		initView();
		return view;
	}

	public void initView() {
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links from the introduction page inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(project.getP_introduction());
	}
}
