/*
 * Shows one video-topic comment with its author, text, time, photos, like count and reply count,
 * lists its replies, and lets the user like the comment or post a reply. onCreate reads the
 * Comment from the intent and binds the views, then fetches up to 50 replies on a worker thread.
 * The fetched replies replace the comment's sub-comment list, and updateCommentsListView then
 * rebuilds the shared data list and refreshes the adapter on the UI thread. subItemPid holds the
 * id that a new reply is attached to: the top comment by default or after tapping the reply icon,
 * or a reply after its row is tapped. Sending posts the hint followed by the typed text, then
 * reloads the replies on success.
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
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频话题详情
 */
public class VideoCommentDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the Comment; initData casts it without a null
     * check, so the activity needs this extra to be present.
     */
    public static final String TOPIC_KEY = "TOPIC_KEY";
    TextView comDic, comTime;
    CircleImageView comUserImg;
    TextView comUserName;
    ImageView videoCommentEdite, videoCommentLike;
    TextView videoCommentEditeCount, videoCommentLikeCount;
    GridViewInScroll gridView;

    /**
     * Row maps handed to videoTopicSubAdapter in initData; updateCommentsListView clears and
     * refills this same list object rather than assigning a new one.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    public ListView subTopic;
    VideoTopicSubAdapter videoTopicSubAdapter;
    /**
     * Used as relation_id for the next posted reply; it starts as the top comment's id,
     * subTopicItemClick sets it to a reply's id, and the reply icon resets it.
     */
    private String subItemPid = "";

    Comment comment;
    Video video;
    EditText sentInputText;
    TextView sentBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment_detail);
        // initData must run before initView, because initView reads comment and attaches the
        // adapter that initData creates; loadDataFromNet comes last because its UI callback uses
        // that adapter.
        initData();
        initView();

        loadDataFromNet();
    }

    public void initData() {
        comment = (Comment) getIntent().getSerializableExtra(TOPIC_KEY);
        subItemPid = comment.getId();
        video = (Video) getIntent().getSerializableExtra("VIDEO_KEY");

        // The adapter starts with the replies carried in the intent's Comment and an empty data
        // list, so rows can appear before the network reload finishes.
        videoTopicSubAdapter = new VideoTopicSubAdapter(this, data, comment.getSubComments());
    }

    public void initView() {
        comUserImg = (CircleImageView) findViewById(R.id.comUserImg);
        ImageLoader.getInstance().displayImage(comment.getUserFace(), comUserImg, Constant.IMG_OPTIONS);
        // Tapping the avatar opens the author's profile, passing the comment's user id.
        comUserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(VideoCommentDetailActivity.this, OtherInfoActivity.class);
                in.putExtra("OTHER_USER_ID_KEY", comment.getUserId());
                CommonUtils.startSubActivity(VideoCommentDetailActivity.this, in);
            }
        });
        comUserName = (TextView) findViewById(R.id.comUserName);
        comUserName.setText(comment.getUserName());
        comDic = (TextView) findViewById(R.id.comDic);
        // Strips link markup: the pattern removes an opening tag that ends in '">' and every
        // '</a>', so '<a href="x">Bob</a> hi' becomes 'Bob hi'.
        comDic.setText(comment.getComment().replaceAll("\\<[^>]*\\\">|</a>",""));
        comTime = (TextView) findViewById(R.id.comTime);
        comTime.setText(StringUtils.getFormatDayFromMillis(comment.getAddTime()));

        // 喜欢
        videoCommentLikeCount = (TextView) findViewById(R.id.videoCommentLikeCount);
        // The success handler below increments whatever text is set here.
        videoCommentLikeCount.setText(comment.getLiked());
        videoCommentLike = (ImageView) findViewById(R.id.videoCommentLike);
                // The icon and colour show the liked state; the listener sends the like request.
                if (!comment.isLiked()) {
                    videoCommentLike.setImageResource(R.drawable.icon_like_small_0);
                    videoCommentLikeCount.setTextColor(getResources().getColor(R.color.topic_count_color));

                    // 未点赞状态
                    videoCommentLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // A false result from UserUtils.isLogin ends the click without sending
                            // any request.
                            if (!UserUtils.isLogin(VideoCommentDetailActivity.this, true, "视频话题详情(新）")) {
                                return;
                            }
                            // The request runs on a new thread, and both callbacks switch back
                            // through runOnUiThread before they touch views.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ServiceRequestUtils.OnCompleteCall onCompleteCall = new ServiceRequestUtils.OnCompleteCall() {
                                        @Override
                                        public void onSuccess() {
                                            VideoCommentDetailActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ImageView) v).setImageResource(R.drawable.icon_like_small_1);
                                                    ((ImageView) v).setClickable(false);
                                                    // The count is parsed from the shown text with 0
                                                    // passed as the fallback, then increased by one:
                                                    // '12' becomes '13', and unparsable text becomes
                                                    // '1'. Because the view was made unclickable just
                                                    // above, a second like cannot be sent from this
                                                    // screen.
                                                    videoCommentLikeCount.setTextColor(getResources().getColor(R.color.main_pink_color));
                                                    videoCommentLikeCount.setText(StringUtils.paseInt(videoCommentLikeCount.getText().toString(), 0) + 1 + "");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(final String msg) {
                                            VideoCommentDetailActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ShowMessageUtils.show(VideoCommentDetailActivity.this, msg);
                                                }
                                            });
                                        }
                                    };
                                    // The arguments are the target type "comment", the comment id,
                                    // and the current user's uid taken from savingUser.
                                    ServiceRequestUtils.callUpRequest(VideoCommentDetailActivity.this, "comment", comment.getId(), savingUser.getUid(), onCompleteCall);
                                }
                            }).start();
                        }
                    });

                } else {
                    // When the comment is already liked, the icon is filled, the count is pink,
                    // and a click only shows a notice.
                    videoCommentLike.setImageResource(R.drawable.icon_like_small_1);
                    videoCommentLikeCount.setTextColor(getResources().getColor(R.color.main_pink_color));

                    // 已点赞状态
                    videoCommentLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowMessageUtils.show(VideoCommentDetailActivity.this, "已点赞");
                        }
                    });

                }

        // 评论
        videoCommentEditeCount = (TextView) findViewById(R.id.videoCommentEditeCount);
        videoCommentEditeCount.setText(comment.getReplyCount() + "");
        videoCommentEdite = (ImageView) findViewById(R.id.videoCommentEdite);
        videoCommentEdite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyboard with an empty hint, so the posted text is only what the user
                // types, and points the reply at the top comment.
                showSentInput("");
                subItemPid = comment.getId();
            }
        });


        gridView = (GridViewInScroll) findViewById(R.id.gridView);
        // Photos are shown only when the list is non-null and non-empty; otherwise the grid is
        // hidden.
        if (comment.getPhotos() != null && comment.getPhotos().size() > 0) {
            GridViewAdapter mAdapter = new GridViewAdapter(VideoCommentDetailActivity.this,
                    comment.getPhotos());
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    ArrayList<String> urls2 = new ArrayList<String>();
                    // The photos are copied into a new ArrayList for the intent; arg2 is the
                    // tapped position and becomes the pager's start index.
                    urls2.addAll(comment.getPhotos());
                    Intent intent = new Intent(VideoCommentDetailActivity.this,
                            ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls2);
                    intent.putExtra("image_index", arg2);

                    startActivity(intent);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }

        // 子回复数据
        subTopic = (ListView) findViewById(R.id.subTopic);
        subTopic.setAdapter(videoTopicSubAdapter);
        subTopic.setOnItemClickListener(subTopicItemClick);

        // 输入框
        sentInputText = (EditText) findViewById(R.id.sentInputText);
        sentBtn = (TextView) findViewById(R.id.sentBtn);
        sentBtn.setOnClickListener(sentBtnAction);
    }

    // 显示输入法输入的
    public void showSentInput(String hint) {
        // 显示输入法输入内容
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true when the keyboard was up and gets hidden; in that
        // case it is shown again for the field, otherwise toggleSoftInput opens it.
        if (imm.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0)) {
            imm.showSoftInput(sentInputText, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        sentInputText.setHint(hint);
        // The hint is set and focus requested after the keyboard call, so typing goes to this
        // field.
        sentInputText.requestFocus();
    }

    // 二回复部分
    AdapterView.OnItemClickListener subTopicItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
            // 回复内容
            Comment commentItem = comment.getSubComments().get(arg2);
            // The hint is built from reply_templet_text with the reply author's name.
            // sentBtnAction later puts it in front of the typed text, so the posted comment
            // carries it.
            showSentInput(getString(R.string.reply_templet_text, commentItem.getUserName()));

            // Later sends attach to this reply's id until another row or the reply icon changes
            // it.
            subItemPid = commentItem.getId();
        }

    };

    // 发送内容
    View.OnClickListener sentBtnAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // endChick checks login and non-blank input on the UI thread, before any thread
            // starts.
            if (endChick()) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String url = getString(R.string.url_base);
                            Map<String, String> params = new HashMap<>();
                            params.put("service", "write_comment");
                            // userSaving is re-read so the uid that is sent comes from storage
                            // rather than from the cached savingUser.
                            userSaving.read();
                            params.put("my_user_id", userSaving.getUser().getUid());
                            params.put("type", "comment");
                            params.put("relation_id", subItemPid);
                            String sentText = "";
                            // The text sent is the hint followed by the typed text: with hint H
                            // and input 'ok', the comment is 'H' + 'ok'; a null hint adds nothing.
                            if (sentInputText.getHint() != null) {
                                sentText += sentInputText.getHint().toString();
                            }
                            sentText += sentInputText.getText().toString();
                            params.put("comment", sentText);
                            // Any exception from the post or the JSON parse, including a missing
                            // "res" key, falls to the catch below and shows the failure message.
                            String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                            JSONObject response = new JSONObject(resultJson);
                            if (response.getBoolean("res")) {

                                // View changes are posted through _handler rather than made on
                                // this worker thread. On success the keyboard is hidden, the input
                                // and hint are cleared, and the replies are reloaded.
                                _handler.post(new Runnable() {
                                    public void run() {
                                        ShowMessageUtils.show(VideoCommentDetailActivity.this, "添加评论成功！");

                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0);
                                        sentInputText.setText("");
                                        sentInputText.setHint("");
                                        // 重新拉取评论
                                        loadDataFromNet();
                                    }
                                });
                            } else {

                                _handler.post(new Runnable() {
                                    public void run() {
                                        ShowMessageUtils.show(VideoCommentDetailActivity.this, "添加评论失败！");
                                        // On failure only the hint is cleared; the typed text
                                        // stays in the field so it can be sent again.
                                        sentInputText.setHint("");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                public void run() {
                                    ShowMessageUtils.show(VideoCommentDetailActivity.this, "添加评论失败！");
                                    sentInputText.setHint("");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    // 从网络请求数据
    public void loadDataFromNet() {
        // Runs the request off the UI thread. Only page 1 with a page size of 50 is requested, so
        // replies beyond the first 50 are not loaded.
        new Thread(new Runnable() {
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "comment_list");
                params.put("my_user_id", savingUser.getUid());
                params.put("type", "comment");
                params.put("relation_id", comment.getId());
                params.put("current_page", "1");
                params.put("page_size", "50");

                // comment_list is queried with type "comment" and the top comment's id, the same
                // type the reply post uses with relation_id.
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                List<Comment> commentsTemp = JsonUtils.getComments4(resultJson);

                // The sub-comment list is replaced from the worker thread and read on the UI
                // thread in updateCommentsListView. An empty result keeps the old list the shown rows use.
                if (commentsTemp.size() > 0) {
                    comment.setSubComments(commentsTemp);
                }

                // updateCommentsListView is scheduled even when nothing new arrived; it does
                // nothing if the list is empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCommentsListView();
                    }
                });
            }
        }).start();
    }

    // 发送content
    protected boolean endChick() {
        // 判断登录

        if (isLogin(VideoCommentDetailActivity.this, true, "视频话题详情(新）")) {
            // 判断输入
            if (StringUtils.isNotBlank(sentInputText.getText().toString())) {
                // Reached only when both conditions hold: the user is logged in and the field
                // holds non-blank text.
                return true;
            } else {
                ShowMessageUtils.show(this, "发送内容不能为空！");
                return false;
            }
        }

        // Reached only when isLogin returned false.
        return false;
    }

    // 更新评论内容
    public void updateCommentsListView() {
        // With no replies, the method leaves data and the adapter untouched, so the previous rows
        // stay on screen.
        if (comment.getSubComments() != null && comment.getSubComments().size() > 0) {
            data.clear();
            int count = comment.getSubComments().size();
            for (int i = 0; i < count; i++) {
                Comment commentItem = comment.getSubComments().get(i);
                Map<String, String> commentMap = new HashMap<String, String>();
                // Each row map uses the three keys of ProjectDetailCommentAdapter2.from: the
                // author name, the text with link markup stripped as in initView, and the
                // formatted day.
                commentMap.put(ProjectDetailCommentAdapter2.from[0], commentItem.getUserName());
                commentMap.put(ProjectDetailCommentAdapter2.from[1], commentItem.getComment().replaceAll("\\<[^>]*\\\">|</a>",""));
                commentMap.put(ProjectDetailCommentAdapter2.from[2], StringUtils.getFormatDayFromMillis(commentItem.getAddTime()));
                data.add(commentMap);
            }
            // The adapter receives the raw sub-comments alongside the rebuilt data list before it
            // is told to redraw.
            videoTopicSubAdapter.setComments(comment.getSubComments());
            videoTopicSubAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the back press finishes the activity.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request/result pair 889/778 reloads savingUser from storage; every result is
        // still passed on to the superclass.
        if ((889 == requestCode) && (778 == resultCode)) {
            // 更新用户信息
            userSaving.read();
            savingUser = userSaving.getUser();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
