/*
 * Shows a video's introduction page in a WebView, with share, add-topic and like actions. onCreate
 * reads the Video from the intent, then initView shows a progress dialog and loads the page from
 * the video's content field, closing the dialog once progress reaches 100. The liked state is kept
 * as a '|'-separated id string on savingUser. The same containment test sets the icon at start and
 * blocks repeat likes, and a successful like request appends the id and saves the user.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情简介
 */
public class VideoDetailIntroductionActivity extends BaseActivity {
    WebView webView;
    EditText addTopicBtn;
    ImageView likeBtn;
    ImageView shearBtn;

    Video video;
    ShearUtils shearUtils;
    CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_introduction);
        initData();
        initView();

    }

    public void initData() {

        // The extra key here is "video_KEY"; video is not null-checked, and initView dereferences
        // it.
        video = (Video) getIntent().getSerializableExtra("video_KEY");
        shearUtils = new ShearUtils(this);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        // The dialog goes up before the page load starts and is closed from onProgressChanged.
        progressDialog.show();

        shearBtn = (ImageView) findViewById(R.id.shearBtn);
        shearBtn.setOnClickListener(shearBtnClick);

        // 视频简介
        webView = (WebView) findViewById(R.id.webView);
        // Colour 0 makes the WebView background transparent, so the layout behind it shows
        // through.
        webView.setBackgroundColor(0);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        // The content field is used as the URL to load; JavaScript is enabled before this call so
        // the page's scripts can run.
        webView.loadUrl(video.getContent());

        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Using >= 100 closes the dialog once the page reports loading complete.
                if(newProgress >= 100){
                    progressDialog.dismiss();
                }
            }
        };

        webView.setWebChromeClient(wvcc);

        // 添加话题
        addTopicBtn = (EditText) findViewById(R.id.addTopic);
        // The EditText serves only as a tap target that opens the topic screen.
        addTopicBtn.setOnClickListener(addTopicBtnClick);

        // 初始化喜欢按钮
        likeBtn = (ImageView) findViewById(R.id.likeBtn);
        likeBtn.setOnClickListener(likeBtnClick);

        // Both sides are wrapped in '|' so only whole ids match: with likes '3|15', id 15 matches
        // through '|15|', while id 5 does not, since '|5|' is absent.
        if (("|" + savingUser.getVideoLike() + "|").contains("|" + video.getId() + "|")) {
            likeBtn.setImageResource(R.drawable.icon_like_1);
        }
    }

    View.OnClickListener shearBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the title, the introduction, a link formatted from url_store_detail with the
            // id, and the photo URL with 'small_' removed, e.g. '.../small_a.jpg' becomes
            // '.../a.jpg'.
            shearUtils.setShareContent(VideoDetailIntroductionActivity.this,
                    video.getVideoTitle(),
                    video.getIntroduction(),
                    getString(R.string.url_store_detail, video.getId()),
                    video.getPhoto().replace("small_", ""));
        }
    };

    // 添加话题效果
    View.OnClickListener addTopicBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(VideoDetailIntroductionActivity.this, VideoCommentActivity.class);
            // Sets the type to "videonew" on this activity's video object before passing it, so
            // the comment screen receives that type.
            video.setType("videonew");
            in.putExtra("VIDEO_KEY", video);
            CommonUtils.startSubActivity(VideoDetailIntroductionActivity.this, in);

        }
    };
    // 喜欢方法
    View.OnClickListener likeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Login is checked first; nothing happens when isLogin returns false.
            if (isLogin(VideoDetailIntroductionActivity.this, true, "视频详情简介")) {
                if (("|" + savingUser.getVideoLike() + "|").contains("|" + video.getId() + "|")) {
                    ShowMessageUtils.show(VideoDetailIntroductionActivity.this, "已点赞！");
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            String url = getString(R.string.url_like);
                            Map<String, String> params = new HashMap<>();
                            params.put("uid", savingUser.getUid());
                            params.put("key", savingUser.getKey());
                            params.put("TopId", video.getId());
                            params.put("Type", "videonew");

                            // An unsigned post carrying uid, key, the video id and type
                            // "videonew"; a status of 1 in the reply counts as success.
                            String resultJson = BaseHttpClient.doPostRequest(url, params);
                            try {
                                JSONObject jo = new JSONObject(resultJson);
                                if (1 == jo.getInt("status")) {
                                    // 点赞成功
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowMessageUtils.show(VideoDetailIntroductionActivity.this, "点赞成功！");
                                            likeBtn.setImageResource(R.drawable.icon_like_1);
                                            // The stored user is re-read so the append starts from
                                            // the saved like string: for id 7, '3|15' becomes
                                            // '3|15|7'. updateSavingUser is then called with the
                                            // new value.
                                            userSaving.read();
                                            savingUser = userSaving.getUser();
                                            savingUser.setVideoLike(savingUser.getVideoLike() + "|" + video.getId());
                                            updateSavingUser();
                                        }
                                    });
                                } else {
                                    // 点赞失败
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowMessageUtils.show(VideoDetailIntroductionActivity.this, "点赞失败！");
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A malformed response shows the same failure message as a status
                                // other than 1.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(VideoDetailIntroductionActivity.this, "点赞失败！");
                                    }
                                });
                            }
                    }
                    }).start();

                }
            }
        }
    };

}
