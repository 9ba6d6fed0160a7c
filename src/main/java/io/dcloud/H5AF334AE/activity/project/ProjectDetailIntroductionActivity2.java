/*
 * Shows a project's introduction in a WebView, loaded from the URL in the project's p_introduction
 * field with JavaScript enabled. A progress dialog stays up until the chrome client reports that
 * loading has reached 100. The share and support buttons work the same way as on the two-tab
 * detail page: share sends the name, summary, detail URL and full-size photo, and support opens
 * the supporter list with the project attached.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.show.SupportListActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

/**
 * 项目介绍
 *
 */
public class ProjectDetailIntroductionActivity2 extends BaseActivity {
    ShearUtils shearUtils;
    ImageView shearBtn;
    TextView pledgeSupporerBtn;
    Project project;
    CommonProgressDialog progressDialog;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_introduction2);
        initData();
        initView();
    }

    public void initData() {
        // The project comes from the "PROJECT_KEY" extra, and every view below reads from it.
        project = (Project) getIntent().getSerializableExtra("PROJECT_KEY");
        shearUtils = new ShearUtils(this);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        // The dialog is shown before the load starts, and only onProgressChanged dismisses it.
        progressDialog.show();
        shearBtn = (ImageView) findViewById(R.id.shearBtn);
        shearBtn.setOnClickListener(shearBtnClick);
        webView = (WebView) findViewById(R.id.webView);
        // Colour value 0 is fully transparent, so the layout background shows through the page.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true); // 设置可以支持执行JS脚本
        // The introduction field is used directly as the page URL.
        webView.loadUrl(project.getP_introduction());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog is dismissed once progress reaches 100; lower values leave it
                // showing.
                if (newProgress >= 100) {
                    progressDialog.dismiss();
                }
            }
        };
        webView.setWebChromeClient(wvcc);
        pledgeSupporerBtn = (TextView) findViewById(R.id.pledgeSupporerBtn);
        pledgeSupporerBtn.setOnClickListener(pledgeSupporerBtnAction);
    }

    View.OnClickListener shearBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            shearUtils.setShareContent(
                    ProjectDetailIntroductionActivity2.this,
                    project.getP_name(),
                    project.getP_summary(),
                    getString(R.string.url_project_detail,project.getId()),
                    project.getP_photo().replace("small_", "")
            );
        }
    };
    View.OnClickListener pledgeSupporerBtnAction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProjectDetailIntroductionActivity2.this, SupportListActivity.class);
            intent.putExtra("SUPPORT_PLEDGE", project);
            CommonUtils.startSubActivity(ProjectDetailIntroductionActivity2.this, intent);
        }
    };
}
