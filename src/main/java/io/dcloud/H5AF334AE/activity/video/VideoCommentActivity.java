/*
 * Lists the comments on a video passed in the intent, page by page, and lets a logged-in user post
 * a new one. Each time the screen comes to the front, onStart resets to page 1 and calls
 * loadDataFromNet. That method makes a signed request on a background thread, replaces or extends
 * comments, then posts updateCommentsListView to rebuild the rows. Paging is steered by pageNum,
 * lastPageSize and canLoad, which are written on the network thread and read in the list callbacks
 * and posted runnables. A successful post reloads from page 1.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.VideoCommentAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoCommentActivity extends BaseActivity {

    /**
     * The same key both reads the video in initData and forwards it to the detail screen.
     */
    public static final String VIDEO_KEY = "VIDEO_KEY";

    VideoCommentAdapter commentAdapter;

    public XListView xListView;

    List<Comment> comments = new ArrayList<Comment>();
    List<Map<String, String>> commentData = new ArrayList<Map<String, String>>();

    /**
     * Starts false so pull-to-load is off until a first page has been shown.
     */
    public boolean canLoad = false;
    int pageNum = 1;
    int pageSize = 20;
    /** 刚收到的一页的条数 */
    int lastPageSize = 0;

    EditText sentInputText;
    TextView sentBtn;

    Video video;

    CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here runs again each time the screen returns to the front, for example after the
        // detail screen or the login screen, and starts again from page 1.
        pageNum = 1;
        loadDataFromNet();
    }

    public void initData(){
        // video must be set here, before onStart, because every request reads video.getId().
        video = (Video) this.getIntent().getSerializableExtra(VIDEO_KEY);
        commentAdapter = new VideoCommentAdapter(this, commentData, comments);
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(this);

        xListView = (XListView) findViewById(R.id.xList);
        xListView.setAdapter(commentAdapter);
        xListView.setPullLoadEnable(canLoad);
        xListView.setXListViewListener(itemListPush);
        xListView.setOnItemClickListener(subTopicItemClick);

        sentInputText = (EditText) findViewById(R.id.sentInputText);
        sentBtn = (TextView) findViewById(R.id.sentBtn);
        sentBtn.setOnClickListener(sentBtnAction);
    }

    AdapterView.OnItemClickListener subTopicItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Intent intent = new Intent(VideoCommentActivity.this, VideoCommentDetailActivity.class);
            // The list reports positions one higher than the comment index, so position 1 opens
            // comments.get(0).
            intent.putExtra("TOPIC_KEY", comments.get(arg2 - 1));
            intent.putExtra(VIDEO_KEY, video);
            CommonUtils.startSubRightInLeftOutActivity(VideoCommentActivity.this, intent);
        }
    };

    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-down only stops the spinners and re-arms canLoad; it does not fetch anything.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            // The half-second delay runs loadData later on _handler rather than inside the list
            // callback.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    };

    /**
     * 发送按钮监听事件
     */
    View.OnClickListener sentBtnAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The send goes ahead only when the login check passes and endChick finds non-blank
            // text; the request then runs off the main thread.
            if (isLogin(VideoCommentActivity.this, true, "视频话题(新话题）") && endChick()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String url = getString(R.string.url_base);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("service", "write_topic");
                            params.put("relation_id", video.getId());
                            params.put("comment", sentInputText.getText().toString());
                            params.put("type", "video");
                            // The stored user is re-read so the uid sent is the current one, for
                            // example after logging in.
                            userSaving.read();
                            params.put("my_user_id", userSaving.getUser().getUid());
                            String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                            JSONObject jsonObject = new JSONObject(resultJson);
                            // JSONObject.getBoolean throws when "res" is missing or not a boolean,
                            // which lands in the catch and shows the same failure message as a
                            // false result.
                            if (jsonObject.getBoolean("res")) {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(VideoCommentActivity.this, "添加评论成功！");
                                        // Resetting to page 1 makes the reload replace the list so
                                        // the new comment appears with the first page.
                                        pageNum = 1;
                                        loadDataFromNet();
                                        sentInputText.setText("");
                                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(sentInputText.getWindowToken(),0);
                                    }
                                });
                            } else {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(VideoCommentActivity.this, "添加评论失败！");
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(VideoCommentActivity.this, "添加评论失败！");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    public void loadDataFromNet() {
        // The dialog stays up until updateCommentsListView dismisses it on _handler.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<String, String>();
                params.put("service", "topic_list");
                params.put("type", "video");
                params.put("relation_id", video.getId());
                params.put("current_page", "" + pageNum);
                params.put("page_size", "" + pageSize);
                if (isLogin(VideoCommentActivity.this, false, "视频话题(新话题）")) {
                    // my_user_id is sent only when logged in; otherwise the list is requested
                    // without it.
                    params.put("my_user_id", savingUser.getUid());
                }
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                List<Comment> commentsTemp = JsonUtils.getComments3(resultJson);
                // The count of this page alone drives loadData and the canLoad rule; it is not the
                // total size.
                lastPageSize = commentsTemp.size();
                // Page 1 swaps in a new list, so the adapter is given it again through
                // setComments; later pages append to that list.
                if (pageNum == 1) {
                    comments = commentsTemp;
                } else {
                    comments.addAll(commentsTemp);
                }
                updateCommentsListView();
            }
        }).start();
    }

    public void updateCommentsListView() {
        // Every update rebuilds all rows from the whole comments list, not just the newly arrived
        // page.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (comments != null && comments.size() > 0) {
                    commentData.clear();
                    for (int i = 0; i < comments.size(); i++) {
                        Comment comment = comments.get(i);
                        // Each comment is tagged with the video id, which the adapter and detail
                        // screen can read from the Comment.
                        comment.setTopId(video.getId());
                        Map<String, String> commentItem = new HashMap<String, String>();
                        commentItem.put(VideoCommentAdapter.from[0], comment.getUserName());
                        // The regex removes link markup so that only the link text remains, e.g.
                        // <a href="x">@bob</a> hi becomes @bob hi; each tag is matched on its own.
                        commentItem.put(VideoCommentAdapter.from[1], comment.getComment().replaceAll("\\<[^>]*\\\">|</a>", ""));
                        // The row shows a day string formatted from the comment's addTime millis.
                        commentItem.put(VideoCommentAdapter.from[2], StringUtils.getFormatDayFromMillis(comment.getAddTime()));
                        commentData.add(commentItem);
                    }
                    progressDialog.dismiss();
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                    // A full page may have a next one and after an empty page the next pull says it
                    // was the last; a short page is the last.
                    canLoad = lastPageSize % pageSize == 0;
                    // Example with pageSize 20: a page of 20 gives 20 % 20 = 0, so both pulls stay
                    // enabled; a page of 13 gives 13, so both are switched off.
                    xListView.setPullLoadEnable(canLoad);
                    xListView.setPullRefreshEnable(canLoad);
                } else {
                    // On an empty result canLoad and the pull settings are left as they were.
                    ShowMessageUtils.show(VideoCommentActivity.this, "没有评论数据！");
                }
            }
        });
    }

    public void loadData() {
        // Example: after a page of 20 the next page is requested; after a page of 12 the last-page
        // branch runs instead.
        if (lastPageSize == pageSize) {
            // canLoad guards against starting a second page load; it is cleared here and set again
            // by updateCommentsListView when the page arrives.
            if (canLoad) {
                canLoad = false;
                pageNum++;
                loadDataFromNet();
                // Only the footer spinner stops here; canLoad stays false until the request finishes.
                xListView.stopLoadMore();
            } else {
                ShowMessageUtils.show(this, "数据正在加载...");
            }
        } else {
            // Both pulls are switched off because a short page means no further page exists.
            canLoad = false;
            xListView.setPullLoadEnable(canLoad);
            xListView.setPullRefreshEnable(canLoad);
            ShowMessageUtils.show(this, "已经是最后一页...");
            onLoad();
        }
    }

    /**
     * Stops both list spinners and sets canLoad true again, so the next full-page pull can load.
     */
    public void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        canLoad = true;
    }

    /**
     * A blank input shows a message and returns false, which stops the send before any thread
     * starts.
     */
    protected boolean endChick() {
        if (StringUtils.isNotBlank(sentInputText.getText().toString())) {
            return true;
        } else {
            ShowMessageUtils.show(this, "发送内容不能为空！");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录成功
        if (889 == requestCode && 778 == resultCode) {
            // savingUser is refreshed so later loadDataFromNet calls can send the returned user's
            // uid as my_user_id.
            userSaving.read();
            savingUser = userSaving.getUser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
