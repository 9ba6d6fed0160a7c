/*
 * Lets the user describe a recorded video, pick its cover, add tags and attach one goods item,
 * then submit it to the server as a draft or as a finished release. The Video from the launch
 * intent holds the shared state. uploadAction checks the title and the network, then chains the
 * steps: cover upload first, video file next, and callService last, with each upload's success
 * handler starting the next step. Each step swaps the Video's photo or video URL for the remote
 * URL it got back, and that is how later steps and retries know what is already uploaded. The
 * picker screens report back through onActivityResult, which updates the title, cover or goods
 * before submission.
 */
package io.dcloud.H5AF334AE.activity.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.project.ProductSearchActivity;
import io.dcloud.H5AF334AE.activity.user.UserVideoListActivity;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.Tag;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.FileUtils;
import io.dcloud.H5AF334AE.utils.QcloudUtils;
import io.dcloud.H5AF334AE.utils.ShearUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.DeleteGoodsDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReleaseVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Serializable Video; initData reads it, and it is passed on to the
     * cover picker.
     */
    public static final String VIDEO_KEY = "VIDEO_KEY";
    /**
     * Request codes for the tag, cover and product pickers, matched in onActivityResult.
     */
    public static final int TAG_SELECT_REQUEST = 1998;
    public static final int PAGE_SELECT_REQUEST = 1999;

    public static final int PRODUCT_SELECT_REQUEST = 2998;
    public static final int PAGE_SELECT_RESULT = 2999;

    TextView saveBtn;
    TextView completeBtn;

    RelativeLayout selectPage;
    ImageView coverImg;
    EditText tittle;
    TextView addTags;
    SwitchCompat shearCheck;
    TextView addProduct;
    LinearLayout goodsLayout;
    TextView goodsName;
    ImageView goodsDelete;

    /**
     * A blank id sends the code down the new-video paths: the cover comes from the first
     * thumbnail, the video file is uploaded and no video_id is posted.
     */
    Video video;

    CommonProgressDialog commonProgressDialog;

    /**
     * Parent folder of a local cover image, set only when the cover is a local path; that folder
     * is deleted after a successful submit.
     */
    String dirPath = null;
    /**
     * The attached goods item; when it is null or has a blank name, no gid is posted.
     */
    Goods goods = null;
    DeleteGoodsDialog deleteGoodsConfimDialog;

    /**
     * A confirmed removal hides the goods row and nulls the goods field, so callService posts no
     * gid.
     */
    DeleteGoodsDialog.DeleteGoodsDialogCallBackInterface deleteGoodsConfimDialogCallback = new DeleteGoodsDialog.DeleteGoodsDialogCallBackInterface() {
        @Override
        public void callback() {
            goodsLayout.setVisibility(View.GONE);
            goodsName.setText("");
            goods = null;
            deleteGoodsConfimDialog.dismiss();
        }
    };

    /**
     * Keeps the complete button clickable only while the title has non-blank text. It is attached
     * after the saved title is filled in, so it reacts only to later edits.
     */
    TextWatcher tittleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String tittleText = tittle.getText().toString();
            if (StringUtils.isNotBlank(tittleText)) {
                completeBtn.setClickable(true);
                completeBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                completeBtn.setClickable(false);
                completeBtn.setTextColor(getResources().getColor(R.color.user_text_color));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Whether the current submission is a draft. uploadAction stores it because callService runs
     * later, from an upload callback or a worker thread.
     */
    boolean isDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_video);
        // initData must run first, because initView reads the Video it loads.
        initData();
        initView();
    }

    public void initData() {
        video = (Video) getIntent().getSerializableExtra(VIDEO_KEY);
    }

    public void initView() {

        commonProgressDialog = new CommonProgressDialog(this);

        saveBtn = (TextView) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        completeBtn = (TextView) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(this);

        selectPage = (RelativeLayout) findViewById(R.id.selectPage);
        selectPage.setOnClickListener(this);

        coverImg = (ImageView) findViewById(R.id.coverImg);
        String imagePath;
        // A video with an id shows its stored photo. A new one uses its first thumbnail and copies
        // it into photo, which the upload steps read.
        if (StringUtils.isNotBlank(video.getId())) {
            imagePath = video.getPhoto();
        } else {
            imagePath = video.getThum()[0];
            video.setPhoto(video.getThum()[0]);
        }
        if (!imagePath.contains("http")) {
            imagePath = "file://" + imagePath;
            dirPath = video.getPhoto().substring(0, video.getPhoto().lastIndexOf(File.separator));
        }
        ImageLoader.getInstance().displayImage(imagePath, coverImg);

        tittle = (EditText) findViewById(R.id.tittle);
        // The watcher is only added below, so filling in a saved title does not fire it. The
        // button is therefore enabled by hand, and the cursor is put at the end.
        if (StringUtils.isNotBlank(video.getVideoTitle())) {
            tittle.setText(video.getVideoTitle());
            Selection.setSelection(tittle.getText(), tittle.getText().length());
            completeBtn.setClickable(true);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
        }

        tittle.addTextChangedListener(tittleWatcher);

        addTags = (TextView) findViewById(R.id.addTags);
        addTags.setOnClickListener(this);

        shearCheck = (SwitchCompat) findViewById(R.id.shearCheck);
        addProduct = (TextView) findViewById(R.id.addProduct);
        addProduct.setOnClickListener(this);
        goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsDelete = (ImageView) findViewById(R.id.goodsDelete);
        goodsDelete.setOnClickListener(this);

        // Shows any goods item already attached to the video.
        if (video.getGoods() != null) {
            goods = video.getGoods();
            goodsLayout.setVisibility(View.VISIBLE);
            goodsName.setText(goods.getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Complete submits a final release; save submits a draft.
            case R.id.completeBtn:
                uploadAction(false);
                break;
            case R.id.saveBtn:
                uploadAction(true);
                break;
            case R.id.selectPage:
                // The cover picker receives the Video and returns the chosen image path.
                CommonUtils.startActivityForResult(this, PageSelectActivity.class, VIDEO_KEY, video, PAGE_SELECT_REQUEST);
                break;
            case R.id.addTags:
                CommonUtils.startActivityForResult(this, TagSelectActivity.class, TAG_SELECT_REQUEST);
                break;
            case R.id.addProduct:
                CommonUtils.startActivityForResult(this,
                        ProductSearchActivity.class, PRODUCT_SELECT_REQUEST);
                break;
            case R.id.goodsDelete :
                goodsDeleteAction();
                break;
        }
    }

    public void goodsDeleteAction() {
        // The dialog is built once and reused on later taps.
        if(deleteGoodsConfimDialog == null) {
            deleteGoodsConfimDialog = new DeleteGoodsDialog(this, deleteGoodsConfimDialogCallback);
        }
        deleteGoodsConfimDialog.show();
    }


    /**
     * The cover is uploaded only when it is still a local path. With a remote cover, a new video
     * whose file is still local has only its file uploaded; otherwise the existing URLs are posted
     * on a background thread. callService blocks on the network.
     */
    public void uploadAction(boolean isDraft) {
        // A blank title stops here, before the dialog opens or any upload starts.
        if (StringUtils.isBlank(tittle.getText().toString())) {
            ShowMessageUtils.show(this, "请输入视频描述");
            tittle.requestFocus();
        } else if (!CommonUtils.isNetworkAvailable(this)) {
            ShowMessageUtils.show(this, getString(R.string.network_is_not_ok_text));
        } else {
            commonProgressDialog.show();
            // Stored before any upload starts, because callService reads it at the end of the
            // chain.
            this.isDraft = isDraft;
            // If the cover is already remote, either only the video file still needs uploading or
            // everything is remote and the post can go out directly.
            if (video.getPhoto().contains("http")) {
                if (StringUtils.isBlank(video.getId()) && !video.getVideoUrl().contains("http")) {
                    QcloudUtils.uploadVideo(this, video.getVideoUrl(), videoQcloudTask);
                    commonProgressDialog.setMsg(getString(R.string.start_upload_video_text));
                } else {
                    // callService is run on a new thread so that this click handler returns at
                    // once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callService();
                        }
                    }).start();
                }
            } else {
                // For a local cover, imgQcloudTask.onSucceed carries on with the video upload or
                // the post.
                QcloudUtils.uploadPhoto(this, video.getPhoto(), imgQcloudTask);
                commonProgressDialog.setMsg(getString(R.string.start_upload_pic_text));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAG_SELECT_REQUEST && resultCode == RESULT_OK && data != null) {
            Tag tagItem = (Tag) data.getSerializableExtra(TagSelectActivity.RETURN_TAG_KEY);
            // The picked tag is appended to the title through the tag_templet_text format, and the
            // cursor is moved to the end.
            tittle.setText(tittle.getText().toString() + getString(R.string.tag_templet_text, tagItem.getName()));
            Selection.setSelection(tittle.getText(), tittle.getText().length());
            completeBtn.setClickable(true);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
        }
        if (requestCode == PAGE_SELECT_REQUEST && resultCode == RESULT_OK && data != null) {
            String imagePath = data.getStringExtra("RETURN_IMAGE_KEY");
            video.setPhoto(imagePath);
            if (!imagePath.contains("http")) {
                imagePath = "file://" + imagePath;
                dirPath = video.getPhoto().substring(0, video.getPhoto().lastIndexOf(File.separator));
            }
            ImageLoader.getInstance().displayImage(imagePath, coverImg);
        }
        if(requestCode == PRODUCT_SELECT_REQUEST && resultCode == RESULT_OK && data!= null) {
            // A null goods, or one with a blank name, hides the row; such an item is also left out
            // of the post.
            goods = (Goods) data.getSerializableExtra("GOODS_KEY");
            if(goods != null && StringUtils.isNotBlank(goods.getName())) {
                goodsLayout.setVisibility(View.VISIBLE);
                goodsName.setText(goods.getName());
            } else {
                goodsLayout.setVisibility(View.GONE);
                goodsName.setText("");
            }
        }
    }

    /**
     * Callbacks for the cover upload; progress and failure touch views only through runOnUiThread.
     */
    QcloudUtils.QcloudTask imgQcloudTask = new QcloudUtils.QcloudTask() {

        @Override
        public void onSucceed(FileInfo result) {
            // The photo becomes a remote URL. A later retry of uploadAction therefore skips the
            // cover upload.
            video.setPhoto(result.url);

            // A new video uploads its file next. A video with an id goes straight to callService,
            // which runs inside this callback until the post returns.
            if (StringUtils.isBlank(video.getId())) {
                QcloudUtils.uploadVideo(ReleaseVideoActivity.this, video.getVideoUrl(), videoQcloudTask);
            } else {
                callService();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonProgressDialog.setMsg(getString(R.string.start_upload_video_text));
                }
            });
        }

        @Override
        public void onStateChange(ITask.TaskState taskState) {

        }

        @Override
        public void onProgress(long totalSize, long sendSize) {
            // Percent sent, truncated: 512 of 2048 bytes gives 51200 / 2048f = 25.0, shown as 25%.
            final long p = (long) (sendSize * 100 / (totalSize * 1f));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonProgressDialog.setMsg(getString(R.string.upload_pic_process_text, p) + "%");
                }
            });
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            Log.i("jia", "upload onFailed: " + errorMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failure ends the flow and nothing is posted. The cover is still a local
                    // path, so a retry starts again with the cover upload.
                    commonProgressDialog.dismiss();
                    ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.upload_faild_text));
                }
            });
        }
    };

    QcloudUtils.QcloudTask videoQcloudTask = new QcloudUtils.QcloudTask() {

        @Override
        public void onSucceed(FileInfo result) {
            // The remote URL replaces the local path before posting, so video_url carries the
            // uploaded file.
            video.setVideoUrl(result.url);
            callService();
        }

        @Override
        public void onStateChange(ITask.TaskState taskState) {

        }

        @Override
        public void onProgress(long totalSize, long sendSize) {
            // Same truncated percentage as the cover upload: 300 of 1200 bytes shows 25%.
            final long p = (long) (sendSize * 100 / (totalSize * 1f));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonProgressDialog.setMsg(getString(R.string.upload_video_process_text, p) + "%");
                }
            });
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failure ends the flow and nothing is posted. The cover is already remote
                    // by now, so a retry skips the cover upload.
                    commonProgressDialog.dismiss();
                    ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.upload_faild_text));
                }
            });
        }
    };

    /**
     * Builds the submit_ugc_video request from the title, the Video's current photo and video URLs
     * and the selected goods. It posts the request and reports the outcome on the UI thread.
     */
    public void callService() {
        String url = getString(R.string.url_base);
        Map<String, String> params = new HashMap<>();
        params.put("service", "submit_ugc_video");
        // type is draft for save and finalize for complete.
        if (isDraft) {
            params.put("type", "draft");
        } else {
            params.put("type", "finalize");
        }
        params.put("my_user_id", userSaving.getUser().getId());
        params.put("title", tittle.getText().toString());
        params.put("photo_url", video.getPhoto());
        params.put("video_url", video.getVideoUrl());
        // video_id is sent only for a video that already has one, and gid only for a goods item
        // whose name is not blank.
        if(StringUtils.isNotBlank(video.getId())) {
            params.put("video_id", video.getId());
        }
        if(goods != null && StringUtils.isNotBlank(goods.getName())) {
            params.put("gid", goods.getId());
        }
        String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
        // A reply that is not JSON, has no res, or has a true res but no video_id ends up in the
        // catch and shows the failure message.
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            final boolean status = jsonObject.getBoolean("res");
            if (status) {
                // The share link below needs the id of a new video.
                video.setId(jsonObject.getString("video_id"));
            }
            // All view work and navigation happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonProgressDialog.dismiss();
                    if (status) {
                        // A saved draft closes this screen and opens DraftActivity.
                        if (isDraft) {
                            ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.save_success_text));
                            finish();
                            CommonUtils.startSubActivity(ReleaseVideoActivity.this, DraftActivity.class);
                        } else {
                            ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.release_success_text));
                            // With the share switch on, each share outcome (success, error or
                            // cancel) closes the screen and opens the user's video list. With it
                            // off, that happens at once.
                            if (shearCheck.isChecked()) {
                                ShearUtils.shearToCircle(ReleaseVideoActivity.this,
                                        tittle.getText().toString(),
                                        null,
                                        getString(R.string.url_store_detail, video.getId()),
                                        video.getPhoto(),
                                        new UMShareListener() {
                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                ShowMessageUtils.show(ReleaseVideoActivity.this, "分享成功啦");
                                                finish();
                                                CommonUtils.startSubActivity(ReleaseVideoActivity.this, UserVideoListActivity.class);
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                ShowMessageUtils.show(ReleaseVideoActivity.this, "分享失败啦");
                                                finish();
                                                CommonUtils.startSubActivity(ReleaseVideoActivity.this, UserVideoListActivity.class);
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                ShowMessageUtils.show(ReleaseVideoActivity.this, "分享取消了");
                                                finish();
                                                CommonUtils.startSubActivity(ReleaseVideoActivity.this, UserVideoListActivity.class);
                                            }
                                        });
                            } else {
                                finish();
                                CommonUtils.startSubActivity(ReleaseVideoActivity.this, UserVideoListActivity.class);
                            }
                        }
                        // After any successful submit, draft or release, the folder of a local
                        // cover is deleted.
                        if (dirPath != null) {
                            FileUtils.deleteDir(new File(dirPath));
                        }
                    } else {
                        // When res is false nothing is cleared, so the user can retry from this
                        // screen.
                        if (isDraft) {
                            ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.save_faild_text));
                        } else {
                            ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.release_faild_text));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonProgressDialog.dismiss();
                    if (isDraft) {
                        ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.save_faild_text));
                    } else {
                        ShowMessageUtils.show(ReleaseVideoActivity.this, getString(R.string.release_faild_text));
                    }
                }
            });
        }
    }

}
