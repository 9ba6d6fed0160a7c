/*
 * Shows a video's threaded comments, pages them in from the server and posts new ones. onCreate
 * reads the Video from the intent and then wires the adapter, the XListView and the send button.
 * onStart and each successful post reload from page 1. loadDataFromNet fetches one page on a
 * worker thread, then on the UI thread folds it into slideDataObject through mergeComment and
 * rebuilds the rows in updateCommentsListView. pageNum and canLoad are shared by the fetch thread,
 * the list listener and loadData, and together they gate pull-up paging until getCommentsSize
 * reaches the server's count.
 */
package io.dcloud.H5AF334AE.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.ProjectDetailCommentAdapter2;
import io.dcloud.H5AF334AE.adpter.VideoTopicAdapter;
import io.dcloud.H5AF334AE.model.Comment;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoTopicActivity extends BaseActivity {
	/** 所属视频对象 */
	public static final String VIDEO_KEY = "VIDEO_KEY";
	
	/** 所属视频对象 */
	Video video;

	/** 跟帖评论的内容列表 */
	List<Comment>  comments = new ArrayList<Comment>();
	/** 跟帖评论列表，的数据 */
	List<Map<String, String>> commentData = new ArrayList<Map<String, String>>();
	/** 跟帖评论列表，的数据适配器 */
	VideoTopicAdapter commentAdapter;
	/** 加载数据的的进度提示框 */
	CommonProgressDialog progressDialog;

    /** 视频的跟帖评论的数据对象 */
    public SlideDataObject slideDataObject ;
    /** 视频的跟帖评论的ListView控件 */
    public XListView xListView;
    /** 是否需要创建加载新数据的线程 */
    public boolean canLoad = false;
    /** 跟帖评论的当前页的页数 */
    int pageNum = 1;
    /** 一页的条数（服务器的默认页大小） */
    public int pageSize = 10;


    /**
     * Holds the text that gets posted. replyAction prefills it, and endChick rejects it when
     * blank.
     */
    EditText sentInputText;
    
	TextView sentBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_topic);
        
        // initData runs first, so commentAdapter already exists when initView attaches it to the
        // list.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, not only after creation, from page 1.
        pageNum = 1;
        loadDataFromNet();
    }

    /**
     * 初始化数据
     */
    public void initData() {
    	// Both network methods read this video's id and type, so the launching intent must supply
    	// it under VIDEO_KEY.
    	video = (Video) getIntent().getSerializableExtra(VIDEO_KEY);
    	// The adapter is handed commentData and comments. updateCommentsListView refills
    	// commentData in place and passes the new comment list through setComments.
    	commentAdapter = new VideoTopicAdapter(this, commentData,comments);
    }
    
    /**
     * 初始化UI
     */
    public void initView() {
    	progressDialog = new CommonProgressDialog(this);
    	
        xListView = (XListView) findViewById(R.id.xList);
        xListView.setAdapter(commentAdapter);
        // canLoad starts false, so pull-up loading stays off until a full page arrives.
        xListView.setPullLoadEnable(canLoad);
        xListView.setXListViewListener(itemListPush);
        xListView.setOnItemClickListener(subTopicItemClick);
        
        sentInputText = (EditText) findViewById(R.id.sentInputText);
        sentBtn = (TextView) findViewById(R.id.sentBtn);
        sentBtn.setOnClickListener(sentBtnAction);
    }
    
    /**
     * 跟帖评论，的是子评论显示界面
     */
    AdapterView.OnItemClickListener subTopicItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(VideoTopicActivity.this,VideoTopicDetailActivity.class);
			// One is subtracted from the clicked position to index comments, so position 1 opens
			// the first comment.
			intent.putExtra("TOPIC_KEY", VideoTopicActivity.this.comments.get(arg2 - 1));
			intent.putExtra(VIDEO_KEY, VideoTopicActivity.this.video);
			CommonUtils.startSubRightInLeftOutActivity(VideoTopicActivity.this,intent);
		}
    	
    };
    
    
    /**
     * 发送评论，按钮监听事件
     */
    View.OnClickListener sentBtnAction = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Posting goes ahead only when the login check and the blank-text check both pass. The
			// request then runs on a new thread, and the UI is only touched through _handler.
			if (isLogin(VideoTopicActivity.this, true, "视频话题") && endChick()) {
	            new Thread(new Runnable() {
	                public void run() {
	                    try {
	                    	String url = getString(R.string.url_add_new_comments);
	                        Map<String, String> params = new HashMap<String, String>();
	                        params.put("topId", video.getId());
	                        
	                        // A blank video type falls back to "videonew". loadDataFromNet uses
	                        // the same rule, so posted and listed comments share one type.
	                        if (StringUtils.isBlank(video.getType())) {
								params.put("type", "videonew");
							} else {
								params.put("type", video.getType());//评论时，这个字段要注意更改
							}
	                        
	                        params.put("comment", sentInputText.getText().toString());
	                        
	                        UserSaving userSaving = new UserSaving(VideoTopicActivity.this);
	                        
	                        // The stored user's uid and key identify the poster to the server.
	                        params.put("uid", userSaving.getUser().getUid());
	                        params.put("key", userSaving.getUser().getKey());
	                        
	                        String resultJson = BaseHttpClient
	                                .doPostRequest(url, params);
	                        
	                        JSONObject jsonObject = new JSONObject(resultJson);
	                        int status = jsonObject.getInt("status");
	                        // Only status 1 counts as success. Any other value shows the failure
	                        // message.
	                        if (1 == status) {
	                            // 添加成功
	                            _handler.post(new Runnable() {
	                                public void run() {
	                                    ShowMessageUtils.show(VideoTopicActivity.this, "添加评论成功！");
	                                    // On success the list goes back to page 1 and reloads, so
	                                    // the new comment appears. The input is then cleared and
	                                    // the keyboard hidden.
	                                    pageNum = 1;
	                                    loadDataFromNet();
	                                    sentInputText.setText("");
	                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                                    imm.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0);
	                                }
	                            });
	                        } else {
	                            _handler.post(new Runnable() {
	                                public void run() {
	                                	ShowMessageUtils.show(VideoTopicActivity.this, "添加评论失败！");
	                                }
	                            });
	                        }
	                    } catch (Exception e) {
	                        // Network or JSON failures print the trace and show the failure message.
	                        e.printStackTrace();
	                        _handler.post(new Runnable() {
	                            public void run() {
	                            	ShowMessageUtils.show(VideoTopicActivity.this, "添加评论失败！");
	                            }
	                        });
	                    }
	                }
	            }).start();
	        }
		}
		
	};
	
	/** 直接由网络加载评论或是子评论的数据 */
	public void loadDataFromNet() {
    	// The dialog is dismissed in updateCommentsListView, on both its branches.
    	progressDialog.show();
    	new Thread(new Runnable() {
			@Override
			public void run() {
	    		String url = getString(R.string.url_show_new_comments);
	    		Map<String, String> params = new HashMap<String, String>();
	    		params.put("topId", video.getId());
	    		if (StringUtils.isBlank(video.getType())) {
					params.put("type", "videonew");
				} else {
					params.put("type", video.getType());
				}
	    		// The page number is sent as a string, starting at 1.
	    		params.put("cur_page", pageNum+"");
	        	String resultJson = BaseHttpClient.doGetRequest(url, params);
	        	
	        	//获取网络数据信息
	        	final SlideDataObject slideDataObjectTemp = JsonUtils.getTopic(resultJson);
	        	// A full page may have more after it, so pull-up loading is switched on.
	        	if (slideDataObjectTemp.getComments() != null && slideDataObjectTemp.getComments().size() >= pageSize) {
	        		// canLoad is only ever set true here. A short page leaves it as it was, and
	        		// loadData clears it before each next page.
	        		canLoad = true;
	        	}
	        	
	        	// Page 1 replaces the whole object, including count. Later pages keep it and merge
	        	// only the new comments into it. The merge runs on the UI thread, since the
	        	// adapter shares these lists.
	        	_handler.post(new Runnable() {
	        		public void run() {
	        	if (pageNum == 1) {
	        		// Page 1 discards earlier data. Merging into null builds a fresh list of
	        		// top-level comments with their replies nested under them.
	        		slideDataObject = slideDataObjectTemp;
	        		slideDataObject.setComments(mergeComment(null, slideDataObject.getComments()));
				}else{
					slideDataObject.setComments(mergeComment(slideDataObject.getComments(), slideDataObjectTemp.getComments()));
				}
	        	updateCommentsListView();
	        		}
	        	});
			}
		}).start();
    }
    
	 /** 
	  * 前提是网络数据已经获取到了，再将最新的网络数据内容填充或是合并到现有列表中
	  * @param supperComments 原已有的，跟帖评论列表信息
	  * @param newComments 最新子评论列表信息，就是合并新的评论列表到现有列表中去 
	  */
	public List<Comment> mergeComment(List<Comment> supperComments,List<Comment> newComments){
		// A null starting list becomes an empty one, so the result is never null.
		if (supperComments == null) {
			supperComments = new ArrayList<Comment>();
		}
		
		if (newComments == null || newComments.size() == 0) {
			//直接返回supperComment
			return supperComments;
		}
		
		for (Comment comment : newComments) {
			// A pId of "0" marks a top-level comment.
			if ("0".equals(comment.getpId())) {
				//跟帖评论为父评论，直接添加到现有列表，而不必理会子评论列表
				supperComments.add(comment);
				continue;
			}
			
			// The scan does not stop at the first match. Every parent whose subIds holds the pId
			// receives the reply.
			for (Comment supperComment : supperComments) {
				// The reply goes to the parent whose subIds ('|'-joined ids) holds its pId. Its own id is then
				// appended to subIds, so a later reply to that reply also finds the parent.
				// Example: subIds "5", reply 9 with pId 5 gives "5|9", and a reply with pId 9 then
				// matches. A reply placed before its parent, or with no matching parent, is
				// dropped.
				if (Arrays.asList(supperComment.getSubIds().split("\\|")).contains(comment.getpId())) {
					//父评论和子评论是有关联的，子评论必定是某个父评论的
					supperComment.setSubIds(supperComment.getSubIds()+"|"+comment.getId());
					
					List<Comment> supperCommentSub = supperComment.getSubComments();
					// A parent with no reply list gets a new one, which is stored back on the
					// parent after the add.
					if (supperCommentSub == null) supperCommentSub = new ArrayList<Comment>();
					 
					supperCommentSub.add(comment);
					supperComment.setSubComments(supperCommentSub);
				}
			}
		}
		
		return supperComments;
	}

	/**
     * 更新跟帖评论信息
     */
    public void updateCommentsListView() {
        // Posting to the handler again queues the rebuild behind the current message on the UI
        // thread.
        _handler.post(new Runnable() {
            public void run() {
            	// This replaces the comments field. Item clicks and replyAction index into this
            	// list.
            	comments =slideDataObject.getComments();
            	
                if (comments!=null && comments.size()>0) {
                	// The rows are cleared only when comments exist, so an empty result keeps the
                	// old rows and just closes the dialog.
                	commentData.clear();
                	
                    for (int i = 0; i < comments.size(); i++) {
                    	Comment comment = comments.get(i);
                    	// Each comment is stamped with the video id.
                    	comment.setTopId(video.getId());
                    	
                    	Map<String, String> commentItem = new HashMap<String, String>();
                    	// The keys from ProjectDetailCommentAdapter2.from fill the row: index 0
                    	// gets the user name, 1 the comment text and 2 the time added.
                    	commentItem.put(ProjectDetailCommentAdapter2.from[0], comment.getUserName());
                    	// Strips link markup: each opening tag, a "<" up to its own `">`, plus
                    	// any "</a>". Example: `<a href="x">Bob</a> hi` becomes `Bob hi`.
                    	commentItem.put(ProjectDetailCommentAdapter2.from[1], comment.getComment().replaceAll("\\<[^>]*\\\">|</a>", ""));
                    	commentItem.put(ProjectDetailCommentAdapter2.from[2], comment.getAddTime());
                    	commentData.add(commentItem);
					}
                    
                    progressDialog.dismiss();
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                    // Pull-up first follows canLoad, then is switched off once the loaded total,
                    // replies included, reaches count. For example, 8 top-level comments plus 2
                    // replies against a count of 10 turns it off.
                    xListView.setPullLoadEnable(canLoad);
                    
                    if (slideDataObject != null && slideDataObject.getComments() != null
        					&& getCommentsSize(slideDataObject.getComments()) >= slideDataObject.count) {
        				canLoad = false;
        				xListView.setPullLoadEnable(canLoad);
        			}
                } else {
                	progressDialog.dismiss();
                }
            }
        });
    }
    
    
    /**
     * Runs 500 ms after a pull-up, through onLoadMore. Without data it does nothing.
     */
    public void loadData() {
		if (slideDataObject == null || slideDataObject.getComments() == null) {
			return;
		}

		// 是否有更多数据
		if (slideDataObject.getComments().size() != 0
				&& getCommentsSize(slideDataObject.getComments()) >= slideDataObject.count) {
			canLoad = false;
			xListView.setPullLoadEnable(canLoad);
			ShowMessageUtils.show(this, "已经是最后一页...");
			// onLoad stops the footer and sets canLoad back to true. The end check above still
			// blocks any fetch on the next pull.
			onLoad();
		} else {
			// canLoad is cleared before pageNum moves on; it is set again when a full page
			// arrives.
			if (canLoad) {
				canLoad = false;
				pageNum++;
				loadDataFromNet();
				// The load-more footer is stopped straight away, while the fetch for the next page
				// is still running.
				xListView.stopLoadMore();
			} else {
				// This branch is reached when the data is not exhausted but canLoad is false,
				// meaning a page is still on its way or the last page was short.
				ShowMessageUtils.show(this, "数据正在加载...");
			}
		}
	}
	
	/** 获取所有评论，跟帖评论的列表信息综合总条数 */
	public int getCommentsSize(List<Comment> comments) {
		// The count is the top-level comments plus each one's direct reply list. Because
		// mergeComment puts every reply in its parent's list, each reply is counted once.
		int count = comments.size();
		for (Comment comment : comments) {
			if (comment.getSubComments() != null) {
				count += comment.getSubComments().size();
			}
		}
		return count;
	}
    
    
    /**
     * Stops both list animations and re-enables canLoad. Pull-down refresh only calls this, so it
     * fetches nothing.
     */
    public void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        canLoad = true;
    }
    /**
     * 跟帖评论列表监听事件
     */
    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        public void onRefresh() {
            onLoad();
        }

        public void onLoadMore() {
            // The delay lets the load-more footer show before loadData decides whether to fetch.
            _handler.postDelayed(new Runnable() {
                public void run() {
                    loadData();
                }
            }, 500);
        }
    };

    /**
     * 跟帖增加子评论
     */
    public void replyAction(int index) {
    	// The reply template is filled with the user name of comments[index]. Here index is used
    	// as is, without the one-row shift that item clicks apply.
    	String replyStr = getString(R.string.reply_templet_text, comments.get(index).getUserName());
    	sentInputText.setText(replyStr);
    	sentInputText.setFocusable(true);
    	sentInputText.requestFocus();
    	sentInputText.setSelection(replyStr.length());
		InputMethodManager m = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		 
		// Toggling the soft input brings up the keyboard for the prefilled reply.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Returns true only for non-blank text. Otherwise it shows a message and the post is skipped.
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
        // When this request and result code pair comes back, the saved user is re-read into the
        // inherited userSaving and savingUser fields.
        if (889 == requestCode && 778 == resultCode) {
        	userSaving.read();
			savingUser = userSaving.getUser();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
