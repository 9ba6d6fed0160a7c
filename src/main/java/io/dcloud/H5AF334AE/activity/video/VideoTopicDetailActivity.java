/*
 * Shows one video-topic comment passed in the launching Intent, with its author, text, time, photo
 * grid and replies, and lets a logged-in user post a reply. initData must run before initView,
 * because every view reads the comment and adapter that initData sets up. Tapping the edit icon or
 * a reply row sets subItemPid and the input hint. The send button then posts the hint plus the
 * typed text on a worker thread. On status 1 it appends a local reply and rebuilds the list
 * through updateCommentsListView on the _handler, which keeps the row maps in data and the
 * comment's sub-comment list in step for the adapter.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.adpter.GridViewAdapter;
import io.dcloud.H5AF334AE.adpter.ProjectDetailCommentAdapter2;
import io.dcloud.H5AF334AE.adpter.VideoTopicSubAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频话题详情
 * 
 */
public class VideoTopicDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the Comment to show; initData casts it and calls
     * getId on it at once, so a launch without this extra fails there.
     */
    public static final String TOPIC_KEY = "TOPIC_KEY";

    TextView comDic;
    TextView comUserName;
    TextView comTime;
    CircleImageView comUserImg;
    ImageView videoCommentLike;
    ImageView videoCommentEdite;
    /**
     * Row maps for the reply list, keyed by ProjectDetailCommentAdapter2.from; the adapter is
     * built on this same list instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    Comment comment;
    VideoTopicSubAdapter videoTopicSubAdapter;
    EditText sentInputText;
    TextView sentBtn;
    /**
     * Read from the "VIDEO_KEY" extra; only its type is used, to fill the type parameter of a
     * post.
     */
    Video video;

    GridViewInScroll gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_topic_detail);
        initData();
        initView();
    }

    public void initData() {
        comment = (Comment) getIntent().getSerializableExtra(TOPIC_KEY);
        // Defaults the reply target to the topic itself, so sending without tapping a reply row
        // posts directly under the topic.
        subItemPid = comment.getId();
        video = (Video) getIntent().getSerializableExtra("VIDEO_KEY");
        videoTopicSubAdapter = new VideoTopicSubAdapter(this, data, comment.getSubComments());
    }

    public ListView subTopic;

    public void initView() {
        comUserImg = (CircleImageView) findViewById(R.id.comUserImg);

        // Loads the author's avatar through Universal Image Loader with the shared display options
        // from Constant.
        ImageLoader.getInstance().displayImage(comment.getUserFace(), comUserImg, Constant.IMG_OPTIONS);
        comUserImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(VideoTopicDetailActivity.this, OtherInfoActivity.class);
                // Opens the topic author's profile, keyed by user id.
                in.putExtra("OTHER_USER_ID_KEY", comment.getUserId());
                CommonUtils
                        .startSubActivity(VideoTopicDetailActivity.this, in);
            }
        });

        comUserName = (TextView) findViewById(R.id.comUserName);
        comUserName.setText(comment.getUserName());
        comDic = (TextView) findViewById(R.id.comDic);
        // Same tag-stripping pattern as in updateCommentsListView, so linked text in the topic
        // shows as its plain words.
        comDic.setText(comment.getComment().replaceAll("\\<[^>]*\\\">|</a>", ""));
        comTime = (TextView) findViewById(R.id.comTime);
        comTime.setText(comment.getAddTime());
        videoCommentLike = (ImageView) findViewById(R.id.videoCommentLike);
        showTopicLike(videoCommentLike, comment.getId(), "视频话题详情");
        videoCommentEdite = (ImageView) findViewById(R.id.videoCommentEdite);
        videoCommentEdite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty hint means nothing is prepended to the posted text, and resetting the
                // pid drops any reply row chosen earlier.
                showSentInput("");
                subItemPid = comment.getId();
            }
        });
        gridView = (GridViewInScroll) findViewById(R.id.gridView);
        // The grid is filled only when the topic has photos; otherwise it is set GONE so it takes
        // no space.
        if (comment.getPhotos() != null && comment.getPhotos().size() > 0) {
            GridViewAdapter mAdapter = new GridViewAdapter(VideoTopicDetailActivity.this, comment.getPhotos());
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The viewer gets the whole photo list plus the tapped index, so it can open
                    // on the chosen image and page through the rest.
                    ArrayList<String> urls = new ArrayList<>();
                    urls.addAll(comment.getPhotos());
                    Intent intent = new Intent(VideoTopicDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }
        subTopic = (ListView) findViewById(R.id.subTopic);
        subTopic.setAdapter(videoTopicSubAdapter);
        subTopic.setOnItemClickListener(subTopicItemClick);

        // Fills rows from the replies the comment already carries; nothing is loaded from the
        // network here.
        updateCommentsListView();

        sentInputText = (EditText) findViewById(R.id.sentInputText);
        sentBtn = (TextView) findViewById(R.id.sentBtn);

        sentBtn.setOnClickListener(sentBtnAction);
    }

    /**
     * Sent as pId: the topic id or the id of the reply row last tapped. This initializer runs at
     * construction, before onCreate, so the value set in initData stands.
     */
    private String subItemPid = "";
    // 子评论点击事件
    AdapterView.OnItemClickListener subTopicItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes getSubComments directly, which holds because
            // updateCommentsListView builds one row per sub-comment in the same order.
            Comment comment2 = comment.getSubComments().get(position);
            // The hint is the reply template filled with the replied user's name; the send action
            // prepends the hint to the typed text, so it becomes part of the posted reply.
            showSentInput(getString(R.string.reply_templet_text, comment2.getUserName()));
            subItemPid = comment2.getId();
        }
    };
    // 评论按钮监听
    View.OnClickListener sentBtnAction = new View.OnClickListener() {
        public void onClick(View v) {
            // Login and a non-blank input are checked on the UI thread before any thread is
            // started.
            if (endChick()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String url = getString(R.string.url_add_new_comments);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("topId", comment.getTopId());
                            // A blank video type falls back to "videonew".
                            if (StringUtils.isBlank(video.getType())) {
                                params.put("type", "videonew");
                            } else
                                params.put("type", video.getType());
                            String commentText = "";
                            // A null hint adds nothing, so only the typed text is sent.
                            if (sentInputText.getHint() != null) {
                                commentText += sentInputText.getHint().toString();
                            }
                            commentText += sentInputText.getText().toString();
                            // Captured as finals so the UI runnable records exactly what was
                            // posted, even if subItemPid changes while the request is running.
                            final String postedComment = commentText;
                            final String postedPid = subItemPid;
                            params.put("comment", postedComment);
                            params.put("pId", postedPid);
                            UserSaving userSaving = new UserSaving(VideoTopicDetailActivity.this);
                            params.put("uid", userSaving.getUser().getUid());
                            params.put("key", userSaving.getUser().getKey());
                            // A blocking request, which is why all of this runs off the UI thread.
                            String resultJson = BaseHttpClient.doPostRequest(url, params);
                            JSONObject obj = new JSONObject(resultJson);
                            // Only a status of 1 counts as success. Network or JSON errors show a
                            // failure message, and the input is left as it was.
                            if (1 == obj.getInt("status")) {
                                // View updates are posted to _handler instead of being made here
                                // on the worker thread.
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(VideoTopicDetailActivity.this, "添加评论成功！");
                                        // 隐藏输入法
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0);
                                        // 更新当前页面的评论内容
                                        Comment commonItem = new Comment();
                                        commonItem.setId(postedPid);
                                        commonItem.setComment(postedComment);
                                        commonItem.setAddTime("刚刚");
                                        commonItem
                                                .setUserName(savingUser.getName());
                                        commonItem.setUserFace(savingUser.getUserFace());
                                        List<Comment> comments = comment.getSubComments();
                                        // Creates the list when the topic had no replies yet, so
                                        // the first reply still shows; setSubComments stores it
                                        // back on the comment.
                                        if (comments == null) {
                                            comments = new ArrayList<Comment>();
                                        }
                                        comments.add(commonItem);
                                        comment.setSubComments(comments);
                                        updateCommentsListView();
                                        // Clearing the hint too keeps the next post from carrying
                                        // the old reply prefix.
                                        sentInputText.setText("");
                                        sentInputText.setHint("");
                                    }
                                });
                            } else {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(VideoTopicDetailActivity.this, "添加评论失败！");
                                        // Only the hint is cleared; the typed text and subItemPid
                                        // stay, so a retry goes to the same pId without the
                                        // prefix.
                                        sentInputText.setHint("");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(VideoTopicDetailActivity.this, "添加评论失败！");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    // 显示评论框
    public void showSentInput(String hint) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if it actually hid a showing keyboard; the
        // keyboard is then shown again directly, otherwise it is toggled open.
        if (imm.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0)) {
            imm.showSoftInput(sentInputText, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The hint also serves as the reply prefix that the send action prepends.
        sentInputText.setHint(hint);
        sentInputText.requestFocus();
    }

    public void loadDataFromNet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    // 检查是否已登录且输入不为空
    protected boolean endChick() {
        boolean canSend = false;
        // The text is checked only after isLogin passes; a blank input shows a message and nothing
        // is sent.
        if (isLogin(this, true, "视频话题详情")) {
            if (StringUtils.isNotBlank(sentInputText.getText().toString())) {
                canSend = true;
            } else {
                ShowMessageUtils.show(this, "发送内容不能为空！");
            }
        }
        return canSend;
    }

    public void updateCommentsListView() {
        // With null or no replies, data and the adapter are left untouched.
        if (comment.getSubComments() == null || !(comment.getSubComments().size() > 0)) {
            return;
        }
        // Rebuilt from scratch on each call, so there is one row per sub-comment in list order,
        // which the item click relies on.
        data.clear();
        for (int i = 0; i < comment.getSubComments().size(); i++) {
            Comment commentItem = comment.getSubComments().get(i);
            Map<String, String> commentMap = new HashMap<String, String>();
            commentMap.put(ProjectDetailCommentAdapter2.from[0], commentItem.getUserName());
            // This strips each tag, a '<' up to its own '">', plus any "</a>".
            // For example, "<a href=\"u\">@Tom</a> hi" becomes "@Tom hi".
            commentMap.put(ProjectDetailCommentAdapter2.from[1], commentItem.getComment().replaceAll(
                    "\\<[^>]*\\\">|</a>", ""));
            commentMap.put(ProjectDetailCommentAdapter2.from[2], commentItem.getAddTime());
            data.add(commentMap);
        }
        // The adapter also gets the Comment objects themselves, then notifyDataSetChanged redraws
        // the list.
        videoTopicSubAdapter.setComments(comment.getSubComments());
        videoTopicSubAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation when leaving with back.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must match; then the saved user is reread so
        // savingUser, used when a reply is appended, reflects the current login.
        if (889 == requestCode
                && 778 == resultCode) {
            // 重新读取已保存的用户
            userSaving.read();
            savingUser = userSaving.getUser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
