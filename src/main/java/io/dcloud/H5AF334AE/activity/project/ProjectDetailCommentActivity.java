/*
 * Shows the comments on one project and lets the user post a new one. The project comes in the
 * "PROJECT_KEY" intent extra. loadDataFromNet fetches one page on a worker thread and stores it in
 * slideDataObject: page 1 replaces it, and later pages are appended to it. updateCommentsListView
 * then moves to the main thread through _handler and rebuilds the rows. Pull-down reloads page 1.
 * Pull-up goes through loadData, which uses canLoad and the server's count to decide whether to
 * ask for pageNum + 1. pageNum, canLoad and slideDataObject are shared between the worker threads
 * and the main thread. A successful post resets to page 1 and reloads.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.ProjectDetailCommentAdapter2;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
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

/**
 * 评论界面
 *
 */
public class ProjectDetailCommentActivity extends BaseActivity {
    /**
     * The adapter takes both the display rows and the Comment list; setComments swaps the list
     * after each load.
     */
    ProjectDetailCommentAdapter2 commentAdapter;

    CommonProgressDialog progressDialog;
    Project project;
    public XListView xListView;
    /**
     * Replaced on each update by the accumulated list, so a row position is also an index for
     * replyAction.
     */
    List<Comment> comments = new ArrayList<>();
    /**
     * One map per comment, keyed by the adapter's from keys: 0 for the name, 1 for the text and 2
     * for the time.
     */
    List<Map<String, String>> commentData = new ArrayList<>();
    /**
     * Holds every comment loaded so far plus the server's total count, which loadData compares
     * against.
     */
    public SlideDataObject slideDataObject;
    public int pageSize = 10;
    /**
     * Gates pull-up paging. It is cleared when a next-page request starts or the last page is
     * reached, and set again when results arrive.
     */
    public boolean canLoad = true;
    /**
     * Pull-down reloads page 1 and pull-up runs loadData, both after a 500 ms delay on _handler.
     */
    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            _handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 makes loadDataFromNet replace the accumulated list instead of
                            // appending to it. onLoad runs straight after the request starts, so
                            // the indicator stops before the data arrives.
                            pageNum = 1;
                            loadDataFromNet();
                            onLoad();
                        }

                    }, 500);
        }

        @Override
        public void onLoadMore() {
            _handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }

                    }, 500);
        }
    };
    /**
     * A 1-based page number sent as "page". loadData raises it; refresh and a successful post
     * reset it to 1.
     */
    int pageNum = 1;
    TextView sentBtn;
    EditText sentInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_commen);
        initData();
        initView();
        // initData must run first because setAdapter needs the adapter. The load comes last
        // because it shows progressDialog, which initView creates.
        loadDataFromNet();
    }

    public void initData() {
        project = (Project) getIntent().getSerializableExtra("PROJECT_KEY");
        commentAdapter = new ProjectDetailCommentAdapter2(this, commentData, comments);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        xListView = (XListView) findViewById(R.id.xList);
        xListView.setAdapter(commentAdapter);
        // canLoad starts true, so pull-up paging is on from the start.
        xListView.setPullLoadEnable(canLoad);
        xListView.setXListViewListener(itemListPush);
        sentInputText = (EditText) findViewById(R.id.sentInputText);
        sentBtn = (TextView) findViewById(R.id.sentBtn);
        sentBtn.setOnClickListener(sentBtnAction);
    }

    /**
     * Shows the dialog, then requests page pageNum for this project on a new thread. It either
     * keeps the parsed result as slideDataObject or appends its comments to it. The merged data
     * goes to updateCommentsListView.
     */
    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_get_comments);
                Map<String, String> params = new HashMap<String, String>();
                params.put("topId", project.getId());
                params.put("type", "project");
                params.put("page", "" + pageNum);
                String resultJson = BaseHttpClient.doGetRequest(url, params);
                SlideDataObject slideDataObjectTemp = JsonUtils.getComment(resultJson);
                // For example, with 10 comments loaded, page 2 appends 10 more and slideDataObject
                // then holds 20.
                if (pageNum == 1) {
                    slideDataObject = slideDataObjectTemp;
                } else {
                    slideDataObject.getComments().addAll(slideDataObjectTemp.getComments());
                }
                updateCommentsListView();
            }
        }).start();
    }

    /**
     * The adapter and dialog are touched on the main thread only. commentData is rebuilt from the
     * full list each time. The dialog is dismissed either way; only a non-empty list updates the
     * adapter.
     */
    public void updateCommentsListView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // Reassigning here keeps comments, the rows and replyAction indices in step.
                comments = slideDataObject.getComments();
                progressDialog.dismiss();
                // Lets the next pull-up request a further page now that this response has arrived.
                canLoad = true;
                if (comments != null && comments.size() > 0) {
                    // Rows are rebuilt from the full accumulated list, so the old rows are dropped
                    // first to avoid duplicates.
                    commentData.clear();
                    for (int i = 0; i < comments.size(); i++) {
                        Comment comment = comments.get(i);
                        Map<String, String> commentItem = new HashMap<String, String>();
                        commentItem.put(ProjectDetailCommentAdapter2.from[0], comment.getUserName());
                        // Removes each opening tag, a '<' up to its own '">', plus every "</a>". For
                        // example, <a href="x">@Tom</a> hi becomes "@Tom hi".
                        commentItem.put(ProjectDetailCommentAdapter2.from[1], comment.getComment().replaceAll("\\<[^>]*\\\">|</a>", ""));
                        commentItem.put(ProjectDetailCommentAdapter2.from[2], StringUtils.getFormatTimeFromMillis(comment.getAddTime()));
                        commentData.add(commentItem);
                    }
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs on pull-up and does nothing until a first load has set slideDataObject and its list. If
     * the loaded size has reached count, for example 20 of 20, it turns pull-up off and says this
     * is the last page. Otherwise, if no request is pending, it asks for the next page. If one is
     * pending, it only shows the loading message.
     */
    public void loadData() {
        if (slideDataObject != null && slideDataObject.getComments() != null) {
            // An empty list never counts as the last page. With count 25 and 20 loaded, the else
            // branch fetches page 3.
            if (slideDataObject.getComments().size() != 0
                    && slideDataObject.getComments().size() >= slideDataObject.count) {
                canLoad = false;
                xListView.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(this, "已经是最后一页...");
                onLoad();
            } else if (canLoad) {
                canLoad = false;
                pageNum += 1;
                loadDataFromNet();
                onLoad();
            } else {
                ShowMessageUtils.show(this, "数据正在加载...");
            }
        }
    }

    /**
     * Stops both list indicators.
     */
    public void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 触发回复
     *
     * @param index
     */
    public void replyAction(int index) {
        // index is a position in comments. The reply template is filled with that comment's user
        // name and placed in the input.
        String userName = getString(R.string.reply_templet_text, comments.get(index).getUserName());
        sentInputText.setText(userName);
        // The view is made focusable before requestFocus. The cursor then goes to the end of the
        // prefilled text.
        sentInputText.setFocusable(true);
        sentInputText.requestFocus();
        sentInputText.setSelection(userName.length());
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard, so the user can type the reply at once.
        inputManager.showSoftInput(sentInputText, 0);
    }

    /**
     * The input is checked on the main thread with endChick, then posted on a new thread. The
     * request carries the input text, the project id, and the uid and key of the saved user.
     */
    View.OnClickListener sentBtnAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (endChick()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = getString(R.string.url_add_comment);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("topId", project.getId());
                            params.put("type", "project");
                            params.put("Comment", sentInputText.getText().toString());
                            UserSaving userSaving = new UserSaving(ProjectDetailCommentActivity.this);
                            params.put("uid", userSaving.getUser().getUid());
                            params.put("key", userSaving.getUser().getKey());
                            String resultJson = BaseHttpClient.doGetRequest(url, params);
                            JSONObject jsonObj = new JSONObject(resultJson);
                            // Only status 1 counts as success. Network or JSON errors are
                            // printed and reported as a failure.
                            if (1 == jsonObj.getInt("status")) {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(ProjectDetailCommentActivity.this, "评论成功！");
                                        // Reloads from page 1 so the new comment appears in a
                                        // freshly rebuilt list.
                                        pageNum = 1;
                                        loadDataFromNet();
                                        // The input is cleared and the keyboard hidden only after
                                        // a success, so a failed post keeps the text.
                                        sentInputText.setText("");
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0);
                                    }
                                });
                            } else {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(ProjectDetailCommentActivity.this, "评论失败！");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(ProjectDetailCommentActivity.this, "评论失败！");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Returns true only for non-blank input. Otherwise it shows a message and returns false, so no
     * request is sent.
     */
    protected boolean endChick() {
        if (StringUtils.isNotBlank(sentInputText.getText().toString())) {
            return true;
        } else {
            ShowMessageUtils.show(this, "发送内容不能为空！");
            return false;
        }
    }
}
