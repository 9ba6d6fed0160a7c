/*
 * Fetches the server's "hot_videos" list one page at a time on a background thread and shows each
 * item's title in a pull-to-refresh XListView. Each response is parsed into a SlideDataObject:
 * page 1 replaces the one held, and later pages append their objects to it. All view work is
 * posted back through _handler. The canLoad flag blocks a second load-more while a request is in
 * flight; onLoad clears it, and it is switched off for good once every item the server counts has
 * arrived.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.os.Bundle;
import android.view.View;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.HotVideoListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.adpter.VideoOrProjectListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceVideoActivity extends BaseActivity {
	
	HotVideoListAdapter xListAdapter;
	    
	XListView xListView;
	/**
	 * Row maps given to the adapter at construction; setVideoData rebuilds them on each update.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	public boolean canLoad = true;
	public SlideDataObject slideDataObject;
	/**
	 * Page requested next; refresh sets it back to 1 and loadData moves it up by one.
	 */
	int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_video_list);
		initData();
		initView();
		loadDataFromNet();
	}
	
	public void initData(){
		this.xListAdapter = new HotVideoListAdapter(this, data,
				R.layout.hot_video_list_item, VideoFragmentListAdapter.from,
				VideoFragmentListAdapter.to, null);
	}
	
	public void initView(){
		this.progressDialog = new CommonProgressDialog(this);
		xListView = (XListView) this.findViewById(R.id.xList);
		xListView.setAdapter(xListAdapter);
		xListView = (XListView) this.findViewById(R.id.xList);
		xListView.setPullLoadEnable(this.canLoad);
		xListView.setXListViewListener(itemListPush);
	}
	
	public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh and load-more both wait 500 ms; refresh then reloads page 1, and
			// load-more runs loadData, which asks for the next page.
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pageNum = 1;
					loadDataFromNet();
				}
			}, 500);
		}
		
		@Override
		public void onLoadMore() {
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 500);
		}
	};

	public void loadDataFromNet() {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = getString(R.string.url_base);
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", "hot_videos");
					// pageNum is read here on the worker thread, so the value set before the
					// thread started is the one sent.
					params.put("current_page", "" + pageNum);
					String returnJson = BaseHttpClient.doPostWithSignRequest(
							url, params);
					SlideDataObject slideDataObjectTemp = JsonUtils
							.getHotVideo(returnJson);
					// Appending assumes an earlier page already filled slideDataObject, which
					// holds as long as page 1 loaded first.
					if (pageNum == 1) {
						slideDataObject = slideDataObjectTemp;
					} else {
						slideDataObject.getObjects().addAll(
								slideDataObjectTemp.getObjects());
					}
					updateListView();
				} catch (Exception e) {
					e.printStackTrace();
					_handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							// Steps back the page that failed so the next load-more asks for it
							// again, e.g. failing on page 3 leaves pageNum at 2, and the next
							// loadData moves it back to 3.
							if (pageNum > 1) {
								pageNum--;
							}
							onLoad(); // 重置XListView的状态
							ShowMessageUtils.show(ChoiceVideoActivity.this,
									"出错了，请重试");
						}
					});
				}
			}
		}).start();
	}
	
	public void updateListView() {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				// onLoad sets canLoad to true first, so a false set by the full-list check below
				// is the value that remains.
				onLoad(); // 重置XListView的状态
				if (slideDataObject.getObjects() != null
						&& slideDataObject.getCount() >= 0) {
					setVideoData(slideDataObject.getObjects());
					xListAdapter.setDatas(slideDataObject.getObjects());
					xListAdapter.notifyDataSetChanged();
					// The list is complete once it holds at least as many objects as the server's
					// count, e.g. 25 held of a count of 25; refresh and load-more are then both
					// disabled.
					if (slideDataObject.getObjects().size() >= slideDataObject
							.getCount()) {
						canLoad = false;
						xListView.setPullRefreshEnable(canLoad);
						xListView.setPullLoadEnable(canLoad);
					}
				} else {
					xListView.setVisibility(View.GONE);
					ShowMessageUtils.show(ChoiceVideoActivity.this,
							"当前没有视频");
				}
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Clears data and rebuilds one map per object holding only its title. Exact class match is
	 * used, so any other type, subclasses included, gets an empty title; a null list leaves data
	 * as it was.
	 */
	public void setVideoData(List<?> objectDatas) {
		if (objectDatas != null) {
			data.clear();
			for (int i = 0; i < objectDatas.size(); i++) {
				Object objectItem = objectDatas.get(i);
				Map<String, String> itemMap = new HashMap<String, String>();
				String tittle = ""; // VideoTitle
				if (objectItem.getClass().equals(Video.class)) {
					Video videoItem = (Video) objectItem;
					tittle = videoItem.getVideoTitle();
				} else if (objectItem.getClass().equals(Project.class)) {
					Project projectItem = (Project) objectItem;
					tittle = projectItem.getP_name();
				}
				itemMap.put(VideoOrProjectListAdapter.from[0], tittle);
				data.add(itemMap);
			}
		}
	}
	
	/**
	 * Does nothing until a first page has loaded. An empty result never counts as the last page
	 * because of the size != 0 test.
	 */
	public void loadData() {
		if (slideDataObject != null && slideDataObject.getObjects() != null) {
			if (slideDataObject.getObjects().size() != 0
					&& slideDataObject.getObjects().size() >= slideDataObject.count) {
				canLoad = false;
				xListView.setPullRefreshEnable(canLoad);
				xListView.setPullLoadEnable(canLoad);
				ShowMessageUtils.show(ChoiceVideoActivity.this, "已经是最后一页...");
				onLoad(); // 重置XListView的状态
			} else if (canLoad) {
				// Set false before the request so that a second load-more arriving meanwhile takes
				// the "loading" branch; onLoad restores it on success or failure.
				canLoad = false;
				pageNum++;
				loadDataFromNet();
			} else {
				ShowMessageUtils.show(ChoiceVideoActivity.this, "数据正在加载...");
			}
		}
	}

	/**
	 * Ends both list indicators and allows the next load-more.
	 */
	public void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		canLoad = true;
	}


}
