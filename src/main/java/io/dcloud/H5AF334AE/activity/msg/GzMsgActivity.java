/*
 * Shows the user's follow notifications in a paged list. Each page is fetched on a worker thread
 * and merged into gzMsgData on the UI thread. gzMsgList holds the latest parsed page and its total
 * count; it is assigned on the UI thread when the reply is handled. Both pull paths call onLoad
 * right after starting a request, so the indicators stop and canLoad is true again before the page
 * arrives.
 */
package io.dcloud.H5AF334AE.activity.msg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.GzMsgListAdapter;
import io.dcloud.H5AF334AE.model.GzMsg;
import io.dcloud.H5AF334AE.model.GzMsgList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzMsgActivity extends BaseActivity {
	/**
	 * 列表控件
	 */
	XListView xList;
	/**
	 * 适配器及数据集合，及滑动的数据
	 */
	GzMsgListAdapter gzMsgAdapter;
	GzMsgList gzMsgList;
	List<GzMsg> gzMsgData = new ArrayList<GzMsg>();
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
		setContentView(R.layout.activity_gzmsg);
		initView();
		loadDataFromNet();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// progressDialog, and userSaving used below, come from BaseActivity, since this class does
		// not declare them.
		progressDialog = new CommonProgressDialog(this);
		xList = (XListView) this.findViewById(R.id.xList);

		// set分割符和高度
		xList.setDivider(new ColorDrawable(Color.parseColor("#C0C0C0")));
		xList.setDividerHeight(1);

		gzMsgAdapter = new GzMsgListAdapter(this, gzMsgData);
		xList.setAdapter(gzMsgAdapter);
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
			pageNum = 1;
			// Refresh restarts at page 1 with pull-up turned back on. onLoad runs as soon as the
			// request thread starts, so the refresh indicator stops before the reply arrives.
			canLoad = true;
			xList.setPullLoadEnable(canLoad);
			loadDataFromNet();
			onLoad();
		}

		@Override
		public void onLoadMore() {
			loadData();
		}
	};


	/**
	 * 获取关注通知列表
	 */
	public void loadDataFromNet() {
		progressDialog.show();
		// The page is copied when the call is made, so the reply is merged by the page it
		// requested, not by a later pageNum.
		final int page = pageNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = GzMsgActivity.this.getString(R.string.url_base);
				Map<String, String> params = new HashMap<String, String>();
				params.put("service", "follow_message_list");
				params.put("my_user_id", userSaving.getUser().getId());
				// 在这里处理请求参数
				params.put("current_page", page + "");

				String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
				final GzMsgList result = JsonUtils.getGzMsgList(resultJson);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Page one replaces the list and later pages are added after the earlier ones;
						// on the UI thread, just before the adapter is notified.
						gzMsgList = result;
						if (page == 1) {
							gzMsgData.clear();
						}
						gzMsgData.addAll(result.getGzMsgList());
						progressDialog.dismiss();
						if (gzMsgData.size() > 0) {
							gzMsgAdapter.notifyDataSetChanged();
							// count is the total, so the pages gathered so far are checked against
							// it. For example, pages of 10 and 2 with count 12 end paging.
							if (gzMsgData.size() >= gzMsgList.getCount()) {
								canLoad = false;
								xList.setPullLoadEnable(canLoad);
							}
						} else {
							// An empty result turns pull-up off and shows a notice instead of the
							// list.
							canLoad = false;
							xList.setPullLoadEnable(canLoad);
							ShowMessageUtils.show(GzMsgActivity.this, "没有关注通知");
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
		// Pull-up does nothing until a first page has been handled.
		if (gzMsgList == null || gzMsgList.getGzMsgList() == null)
			return;
		//判断是否到底了
		if (!(gzMsgData.size() != 0 && gzMsgData.size() >= gzMsgList.getCount())) {
			if (canLoad) {
				// For example, with 10 of 12 loaded this requests page 2. Because onLoad follows
				// at once, canLoad is already true while that page is on its way.
				canLoad = false;
				pageNum += 1;
				loadDataFromNet();
				onLoad();
			} else {
				ShowMessageUtils.show(GzMsgActivity.this, "数据正在加载...");
			}
		} else {
			// Once every notification is loaded, pull-up is switched off and the last-page notice
			// is shown.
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
		// Stops both pull indicators and lets loadData start another request.
		xList.stopRefresh();
		xList.stopLoadMore();
		canLoad = true;
	}
}
