/*
 * Shows the comments on one project in a pull-to-refresh list and lets the user post a new one.
 * The project comes in through the intent, and loadDataFromNet fetches one page on a background
 * thread. Using pageNum, it either replaces or extends slideDataObject, then
 * updateCommentsListView rebuilds the adapter's row maps through _handler. The list listener
 * drives paging: refresh resets pageNum to 1, and load-more goes through loadData, which uses
 * canLoad as a guard that onLoad clears. Posting sends the typed text with the saved user's uid
 * and key, and on success reloads page 1.
 */
package io.dcloud.H5AF334AE.activity.show;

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
 * 类名：ProjectDetailCommentActivity
 * 功能：项目详情评论Activity
 */
public class ProjectDetailCommentActivity extends BaseActivity {

	/**
	 * Receives commentData when it is built and gets the comment list again through setComments
	 * after every successful load.
	 */
	ProjectDetailCommentAdapter2 commentAdapter;
	public XListView xListView;
	/**
	 * Replaced by slideDataObject's list on each update, so after the first load it is the list
	 * that later pages are appended to; replyAction indexes into it.
	 */
	List<Comment> comments = new ArrayList<Comment>();
	List<Map<String, String>> commentData = new ArrayList<Map<String, String>>();
	/**
	 * Holds the accumulated comments and the server's total count; it is null until the first
	 * response is parsed, which loadData checks for.
	 */
	public SlideDataObject slideDataObject;
	CommonProgressDialog progressDialog;
	Project project;
	
	EditText sentInputText;
	TextView sentBtn;
	
	public int pageSize = 10;
	/**
	 * Also passed to setPullLoadEnable, which loadData switches off once every comment has been
	 * loaded; onLoad restores the flag but does not re-enable pull-load.
	 */
	public boolean canLoad = true;
	int pageNum = 1;			//评论分页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_commen);
		initData();
		initView();
		loadDataFromNet();
	}
	
	
	public void initData(){
		project = (Project) getIntent().getSerializableExtra("PROJECT_KEY");
		commentAdapter = new ProjectDetailCommentAdapter2(this, commentData, comments);
	}
	
	public void initView(){
		progressDialog = new CommonProgressDialog(ProjectDetailCommentActivity.this);
		xListView = (XListView) findViewById(R.id.xList);
		xListView.setAdapter(commentAdapter);
		xListView.setPullLoadEnable(canLoad);
		xListView.setXListViewListener(itemListPush);
		
		sentInputText = (EditText) findViewById(R.id.sentInputText);
		sentBtn = (TextView) findViewById(R.id.sentBtn);
		sentBtn.setOnClickListener(sentBtnAction);
		
	}
	
	
	/**
	 * With pageNum 1 the parsed object replaces slideDataObject; otherwise only its comments are
	 * appended to the existing list, so count keeps the value from the page 1 response.
	 */
	public void loadDataFromNet(){
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = getString(R.string.url_get_comments);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("topId", project.getId());
				params.put("type", "project");
				params.put("page", pageNum+"");
				
				String resultJson = BaseHttpClient.doGetRequest(url, params);
				SlideDataObject slideDataObjectTemp = JsonUtils.getComment(resultJson);
				
				if(pageNum==1){//重新加载数据
					slideDataObject = slideDataObjectTemp;
				}else{//加载更多数据
					//取出原始list
					slideDataObject.getComments().addAll(slideDataObjectTemp.getComments());
				}
				updateCommentsListView();
			}
		}).start();
	}
	
	public void updateCommentsListView(){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs through _handler because the list and adapter are touched here; onLoad
				// comes before the empty check so both spinners stop and canLoad is restored even
				// when nothing came back.
				comments = slideDataObject.getComments();
				onLoad();
				// On an empty result, commentData keeps its old rows and the adapter is not
				// notified.
				if(comments==null || comments.size()<=0){
					progressDialog.dismiss();
					return;
				}
				// Every row is rebuilt from the full accumulated list, not just the new page, so
				// the old rows are cleared first to avoid duplicates.
				commentData.clear();
				
				for (int i = 0; i < comments.size(); i++) {
					Comment comment = comments.get(i);
					Map<String, String> commentItem = new HashMap<String, String>();
					commentItem.put(ProjectDetailCommentAdapter2.from[0],comment.getUserName());
					// Removes everything from a '<' to the next '">' and every "</a>"; '<a
					// href="x">@Tom</a> hi' becomes "@Tom hi".
					commentItem.put(ProjectDetailCommentAdapter2.from[1],comment.getComment().replaceAll("\\<.*?\\\">|</a>", ""));
					commentItem.put(ProjectDetailCommentAdapter2.from[2],StringUtils.getFormatTimeFromMillis(comment.getAddTime()));
					commentData.add(commentItem);
				}
				
				progressDialog.dismiss();
				
				commentAdapter.setComments(comments);
				commentAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refresh reloads page 1; load-more goes through loadData, which moves on to the next page.
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pageNum = 1;
					loadDataFromNet();
				}
				
			}, 500L);
		}

		@Override
		public void onLoadMore() {
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 500L);
		}
	};
	
	public void loadData(){
		// There is nothing to page through before the first response has been parsed.
		if(slideDataObject==null || slideDataObject.getComments()==null){
			return;
		}
		// Stops once the accumulated list reaches the server's count: with count 25 and pages of
		// 10, pages 1 to 3 give 10, 20 and 25 comments, and the next pull lands here. An empty
		// list is never treated as the last page.
		if(slideDataObject.getComments().size()!=0 && slideDataObject.getComments().size()>=slideDataObject.count){
			canLoad=false;
			xListView.setPullLoadEnable(canLoad);
			ShowMessageUtils.show(ProjectDetailCommentActivity.this, "已经是最后一页...");
			onLoad();
			return;
		}
		if(canLoad){//防重复提交数据
			canLoad = false;
			pageNum++;//页码加
			loadDataFromNet();
			// onLoad sets canLoad back to true once the response has been handled.
		}else{
			ShowMessageUtils.show(ProjectDetailCommentActivity.this, "数据正在加载...");
		}
	}
	
	public void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		canLoad=true;
	}
	
	/**
	 * Prefills the input with the reply template and the user name of the comment at index, puts
	 * the cursor at the end and opens the soft keyboard; index must fall within the currently
	 * loaded comments.
	 */
	public void replyAction(int index){
		String topic = getString(R.string.reply_templet_text, comments.get(index).getUserName());
		sentInputText.setText(topic);
		sentInputText.setFocusable(true);
		sentInputText.requestFocus();
		sentInputText.setSelection(topic.length());
		
		final InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(sentInputText, 0);
	}
	
	
	View.OnClickListener sentBtnAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(endChick()){
				// The request runs on its own thread; only the toasts, the reload and the keyboard
				// handling are posted back through _handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							String url = getString(R.string.url_add_comment);
							Map<String, String> params = new HashMap<String, String>();
							params.put("topId", project.getId());
							params.put("type", "project");
							params.put("Comment", sentInputText.getText().toString());
							
							// The comment is posted as the saved user, identified by that user's
							// uid and key.
							UserSaving userSaving = new UserSaving(ProjectDetailCommentActivity.this);
							params.put("uid", userSaving.getUser().getUid());
							params.put("key", userSaving.getUser().getKey());
							
							String resultJson = BaseHttpClient.doGetRequest(url, params);
							// Only status 1 counts as success. A response that fails to parse is
							// caught below, and the failure message is shown.
							if(1==new JSONObject(resultJson).getInt("status")){
								_handler.post(new Runnable() {
									@Override
									public void run() {
										ShowMessageUtils.show(ProjectDetailCommentActivity.this, "评论成功！");
										// Going back to page 1 makes the reload replace the whole
										// list, so the new comment shows up with the rest.
										pageNum = 1;	//重置查询条件
										loadDataFromNet();
										sentInputText.setText("");
										final InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										inputMethodManager.hideSoftInputFromWindow(sentInputText.getWindowToken(), 0);
									}
								});
							}else{
								_handler.post(new Runnable() {
									@Override
									public void run() {
										ShowMessageUtils.show(ProjectDetailCommentActivity.this, "评论失败！");
									}
								});
							}

						}catch (Exception e) {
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
	
	protected boolean endChick() {
		return StringUtils.isNotBlank(sentInputText.getText().toString());
	}
}
