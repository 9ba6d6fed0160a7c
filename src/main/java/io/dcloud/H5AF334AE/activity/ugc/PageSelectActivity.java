/*
 * Lets the user pick a cover image for a video passed in the launching intent and returns the
 * chosen image path as the activity result. When the video already carries more than one
 * thumbnail, they are listed directly. Otherwise the video is downloaded on a background thread,
 * ten frames are sampled across its duration, saved as PNG files and fed into the horizontal
 * gallery. The square preview shows the thumbnail at imagePathIndex, which imageChange updates and
 * the complete button returns, and a failed download or frame extraction shows a message and
 * closes the activity.
 */
package io.dcloud.H5AF334AE.activity.ugc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.GalleryAdapter;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.QcloudUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 视频封面页选择Activity
 */
public class PageSelectActivity extends BaseActivity {
    public static final String RETURN_IMAGE_KEY = "RETURN_IMAGE_KEY";
    public int screenWidth = 0;
    /**
     * Index into video.getThum() of the selected cover; it stays 0 until imageChange runs, so the
     * first thumbnail is returned by default.
     */
    int imagePathIndex = 0;
    Video video;
    RecyclerView pageList;
    ImageView pageSelect;
    GalleryAdapter galleryAdapter;
    TextView completeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_select);
        // initData must run first because initView reads both video and screenWidth.
        initData();
        initView();
    }

    public void initData() {
        screenWidth = CommonUtils.getDisplayWidth(getWindow());
        video = (Video) getIntent().getSerializableExtra("VIDEO_KEY");
    }

    public void initView() {
        completeBtn = (TextView) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(completeBtnAction);

        pageSelect = (ImageView) findViewById(R.id.pageSelect);
        setSelectPic();

        pageList = (RecyclerView) findViewById(R.id.pageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pageList.setLayoutManager(linearLayoutManager);
        // A null thumbnail array gives an empty gallery until getViewFrame fills it.
        galleryAdapter = new GalleryAdapter(this, video.getThum() != null ? Arrays.asList(video.getThum()) : new ArrayList<String>());
        pageList.setAdapter(galleryAdapter);

        setSelectPages();
    }

    private void setSelectPic() {
        String imagePath = video.getPhoto();
        if(video.getThum() != null && video.getThum().length > 1) {
            imagePath = video.getThum()[imagePathIndex];
            if(!imagePath.contains("www"))
                imagePath = "file://" + imagePath;
        }
        ImageLoader.getInstance().displayImage(imagePath, pageSelect);
        // The preview is forced to a square as wide as the screen.
        pageSelect.getLayoutParams().width = screenWidth;
        pageSelect.getLayoutParams().height = screenWidth;
    }

    public void setSelectPages() {
        // Frame extraction is only needed when fewer than two thumbnails exist.
        if(video.getThum() != null && video.getThum().length > 1)
            return ;
        progressDialog = new CommonProgressDialog(this);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                QcloudUtils.downloadVideo(PageSelectActivity.this, video.getVideoUrl(), new QcloudUtils.QcloudTask() {
                    @Override
                    public void onSucceed(FileInfo result) {
                        // The video URL is replaced with the downloaded result, so the frame file
                        // names built in getViewFrame derive from this new URL.
                        video.setVideoUrl(result.url);
                        getViewFrame(result.url);
                    }

                    @Override
                    public void onProgress(long totalSize, long sendSize) {}

                    @Override
                    public void onStateChange(ITask.TaskState state) {}

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.d("downloadVideo", "onFailed");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessageUtils.show(PageSelectActivity.this,"取得视频信息失败");
                                progressDialog.dismiss();
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();



    }

    public void getViewFrame(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration is in milliseconds; a missing value makes parseInt throw, which lands in
            // the catch below and closes the activity.
            int seconds = Integer.parseInt(time);
            final int maxImage = 10;
            // Ten evenly spaced sample points; for example 25000 ms gives a step of 2500 ms.
            int oneSecond = seconds/maxImage;

            final String thumsPath[] = new String[maxImage];
            for (int i = 1; i <= maxImage; i++) {
                // Milliseconds times 1000 gives the microseconds getFrameAtTime expects, minus 200
                // to stay just before each point, so i=10 on 25000 ms asks for 24999800 and not
                // the very end. The long cast avoids int overflow, for example a 300000 ms step
                // times 10 times 1000 exceeds the int range.
                long currenTime = (long) oneSecond * i * 1000 - 200;
                Bitmap bitmap = retriever.getFrameAtTime(currenTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A random four-digit part keeps the ten file names distinct.
                String fileName = video.getVideoUrl() + StringUtils.random4Int() + ".png";
                CommonUtils.saveBitmapInSdCard(bitmap, fileName);
                thumsPath[i-1] = fileName;
            }
            video.setThum(thumsPath);

            //回主线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter data and the dialog must be touched on the UI thread, hence
                    // runOnUiThread.
                    galleryAdapter.setmDatas(Arrays.asList(thumsPath));
                    progressDialog.dismiss();
                    galleryAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessageUtils.show(PageSelectActivity.this,"取得视频信息失败");
                    progressDialog.dismiss();
                    finish();
                }
            });
        } finally {
            try {
                // The retriever is released on both paths, and any error from release is ignored.
                retriever.release();
            } catch (Exception ex) {

            }
        }
    }

    public void imageChange(int index) {
        imagePathIndex = index;
        String imagePath = video.getThum()[index];
        if(!imagePath.contains("www"))
            imagePath = "file://" + imagePath;
        ImageLoader.getInstance().displayImage(imagePath, pageSelect);
        pageSelect.getLayoutParams().width = screenWidth;
        pageSelect.getLayoutParams().height = screenWidth;
    }

    View.OnClickListener completeBtnAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = getIntent();
            intent.putExtra(RETURN_IMAGE_KEY, video.getThum()[imagePathIndex]);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
