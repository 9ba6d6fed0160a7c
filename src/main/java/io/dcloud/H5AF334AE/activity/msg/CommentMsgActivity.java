/*
 * Shows the user's comment notifications in a paged list. Each page is fetched on a worker thread
 * and merged into commentMsgData on the UI thread. pageNum picks the page, and commentMsgList
 * keeps the latest parsed page with its total count. canLoad holds back a second pull-up until
 * onLoad resets it. Pull-down reloads from page 1, and pull-up goes through loadData.
 */
package io.dcloud.H5AF334AE.activity.msg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.CommentMsgListAdapter;
import io.dcloud.H5AF334AE.model.CommentMsg;
import io.dcloud.H5AF334AE.model.CommentMsgList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentMsgActivity extends BaseActivity {

	/**
	 * 列表控件
	 */
	XListView xList;
	/**
	 * 适配器及数据集合，及滑动的数据
	 */
	CommentMsgListAdapter msgCommentAdapter;
	CommentMsgList commentMsgList;
	List<CommentMsg> commentMsgData = new ArrayList<CommentMsg>();
	/**
	 * 判断是否加载数据
	 */
	public boolean canLoad = true;
	/**
	 * pageIndex
	 */
	int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentmsg);
		initView();
		loadDataFromNet();

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// progressDialog, and userSaving used below, are not declared in this class, so they come
		// from BaseActivity.
		progressDialog = new CommonProgressDialog(this);
		xList = (XListView) this.findViewById(R.id.xList);

		// set分割符和高度
		xList.setDivider(new ColorDrawable(Color.parseColor("#C0C0C0")));
		// Rows are split by a divider of the given color, 1 pixel high.
		xList.setDividerHeight(1);

		msgCommentAdapter = new CommentMsgListAdapter(this, commentMsgData);
		xList.setAdapter(msgCommentAdapter);
		xList.setOnItemClickListener(xListItemClick);
		xList.setPullLoadEnable(canLoad);
		xList.setXListViewListener(itemListPush);
	}

	/**
	 * Taps on rows are accepted but do nothing.
	 */
	AdapterView.OnItemClickListener xListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		}
	};

	/**
	 * 滑动监听
	 */
	XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts at page 1 and turns pull-up back on, since an earlier last page or
			// empty result may have switched it off.
			pageNum = 1;
			canLoad = false;
			xList.setPullLoadEnable(true);
			loadDataFromNet();
		}

		@Override
		public void onLoadMore() {

			loadData();

		}
	};


	/**
	 * 获取评论列表
	 */
	public void loadDataFromNet() {
		progressDialog.show();
		// The page is copied when the call is made, so the reply is merged by the page it asked
		// for even if pageNum changes meanwhile.
		final int page = pageNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = CommentMsgActivity.this.getString(R.string.url_base);
				Map<String, String> params = new HashMap<String, String>();
				params.put("service", "comment_message_list");
				params.put("my_user_id", userSaving.getUser().getId());
				// 在这里处理请求参数
				params.put("current_page", page + "");

				String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
				// The parsed page is stored from the worker thread. loadData later reads its list
				// and total count on the UI thread.
				commentMsgList = JsonUtils.getCommentMsgList(resultJson);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Page 1 replaces the list and later pages are appended. The adapter's list
						// only changes on the UI thread, just before it is notified.
						onLoad();
						if (page == 1)
							commentMsgData.clear();
						commentMsgData.addAll(commentMsgList.getCommentMsgList());
						progressDialog.dismiss();
						if (commentMsgData.size() > 0) {
							msgCommentAdapter.notifyDataSetChanged();
							// count is the total, so the pages gathered so far are compared with it.
							// For example, pages of 10 and 2 with count 12 turn pull-up off.
							if (commentMsgData.size() >= commentMsgList.getCount()) {
								canLoad = false;
								xList.setPullLoadEnable(canLoad);
							}
						} else {
							// An empty result turns pull-up off and shows a notice instead of the
							// list.
							canLoad = false;
							xList.setPullLoadEnable(canLoad);
							ShowMessageUtils.show(CommentMsgActivity.this, "没有评论通知");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 上拉加载数据，到最后一页时提示‘已经是最后一页’
	 */
	public void loadData() {
		// Pull-up does nothing until a first page has been parsed.
		if (commentMsgList == null || commentMsgList.getCommentMsgList() == null)
			return;
		//判断是否到底了
		if (!(commentMsgData.size() != 0 && commentMsgData.size() >= commentMsgList.getCount())) {
			// For example, with 10 of 12 messages loaded this requests page 2. A second pull
			// before that reply arrives only shows the loading notice.
			if (canLoad) {
				// pageNum rises before the request so that it fetches the next page. onLoad
				// resets canLoad once the response has arrived.
				canLoad = false;
				pageNum += 1;
				loadDataFromNet();
			} else {
				ShowMessageUtils.show(CommentMsgActivity.this, "数据正在加载...");
			}
		} else {
			// Once every message is loaded, pull-up is switched off and the last-page notice is
			// shown.
			canLoad = false;
			xList.setPullLoadEnable(canLoad);
			ShowMessageUtils.show(this, "已经是最后一页...");
			onLoad();
		}
	}
	/**
	 * 视图加载完毕停止刷新
	 */
	public void onLoad() {
		// Runs at the start of each reply's UI handling, so the indicators stop and canLoad is
		// true again before the merge.
		xList.stopRefresh();
		xList.stopLoadMore();
		canLoad = true;
	}
}
