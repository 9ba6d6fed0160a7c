/*
 * Lists the crowdfunding projects the current user has started, loaded from the server 20 at a
 * time. `loadDataFromNet` fetches page `pageNum` on a worker thread: page 1 replaces
 * `slideDataObject` and later pages are appended to it. `updateListView` then rebuilds the title
 * maps in `data` and refreshes the adapter through `_handler`. The `canLoad` flag keeps refresh
 * and load-more from starting overlapping requests: it is cleared when one starts and set again
 * when the response or error arrives. It stays false once the loaded count reaches the server's
 * total.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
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

/**
 *         用户中心-我的众筹-发起的众筹列表
 */
public class UserProjectListActivity extends BaseActivity {
	
	VideoOrProjectListAdapter xListAdapter;
	XListView xListView;

	
	/**
	 * Rebuilt by `setVideoData` after every response. It holds one map per loaded object, with
	 * only the title key filled.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Holds every page loaded so far; `count` is the total number of items the server reports.
	 */
	public SlideDataObject slideDataObject;
	public boolean canLoad=true;
	/**
	 * The page number sent as `current_page`, counted from 1.
	 */
	int pageNum=1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_project_list);
		initData();
		initView();
		loadDataFromNet();
	}

	
	/**
	 * 参数 初始化
	 */
	public void initData() {
		// The adapter is bound to `data`, so clearing and refilling that list and then notifying
		// updates the rows.
		xListAdapter = new VideoOrProjectListAdapter(this, data,R.layout.fragment_find_list_item2, VideoFragmentListAdapter.from, VideoFragmentListAdapter.to, null);	
	}

	/**
	 * 界面初始化
	 */
	public void initView() {
		progressDialog = new CommonProgressDialog(this);
		xListView = (XListView)findViewById(R.id.xList);
		xListView.setAdapter(xListAdapter);
		xListView = (XListView) findViewById(R.id.xList);
		// Starts enabled because `canLoad` starts true.
		xListView.setPullLoadEnable(canLoad);
		xListView.setXListViewListener(itemListPush);        
	}
	
	/**
	 *  数据加载
	 */
	public void loadDataFromNet() {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url =getString(R.string.url_base);
					Map<String,String> params=new HashMap<String, String>();
					params.put("my_user_id", userSaving.getUser().getId());
					params.put("service", "my_project_list");
					// The page size is fixed at 20. Example: with a count of 45, pages 1 to 3
					// load, and after page 3 the size is 45 >= 45, so loading stops.
					params.put("current_page", ""+pageNum);
					params.put("page_size", "20");
					String returnJson=BaseHttpClient.doPostWithSignRequest(url, params);
					SlideDataObject slideDataObjectTemp = JsonUtils.getMyProject(returnJson);
					if(pageNum== 1){
						slideDataObject = slideDataObjectTemp;
					}else{
						slideDataObject.getObjects().addAll(slideDataObjectTemp.getObjects());
					}
					// Called on the worker thread; the view changes themselves are posted to
					// `_handler`.
					updateListView();
				} catch (Exception e) {
					e.printStackTrace();
					_handler.post(new Runnable() {
						@Override
						public void run() {
							// Undoes the `pageNum++` from `loadData`, so the next load-more
							// requests the same page again. Page 1 is never decremented.
							if (pageNum > 1) {
								pageNum--;
							}
							canLoad = true;
							progressDialog.dismiss();
							ShowMessageUtils.show(UserProjectListActivity.this, "出错了，请重试");
						}
					});
				}

			}
		}).start();
	}
	
	/**
	 *  加载列表
	 */
	public void updateListView() {
		_handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				canLoad = true;
				// Null objects or a negative count hide the list and show "当前没有众筹" (no
				// crowdfunding yet).
				if (slideDataObject.getObjects() != null && slideDataObject.getCount() >= 0) {
					setVideoData(slideDataObject.getObjects());
					xListAdapter.setDatas(slideDataObject.getObjects());
					xListAdapter.notifyDataSetChanged();
					//已加载数量达到总数表示没有下一页了 停止加载更多数据
					if(slideDataObject.getObjects().size() >= slideDataObject.getCount()){
						canLoad = false;
						xListView.setPullRefreshEnable(canLoad);
						xListView.setPullLoadEnable(canLoad);
					}
				} else {
					xListView.setVisibility(View.GONE);
					ShowMessageUtils.show(UserProjectListActivity.this, "当前没有众筹");
				}
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * 设置  视频/项目 数据
	 * 
	 * @param objectDatas
	 *            视频/项目 对象集合
	 */
	public void setVideoData(List<?> objectDatas) {
		if (objectDatas != null) {
			data.clear();
			for (int i = 0; i < objectDatas.size(); i++) {
				Object objectItem = objectDatas.get(i);
				Map<String, String> itemMap = new HashMap<String, String>();
				String tittle="";
				// The class must match exactly; any other type, including a subclass, gets an
				// empty title.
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
	 * 上拉 下拉的监听
	 */
	public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
		/**
		 * 刷新
		 */
		public void onRefresh() {
			// Refresh reloads page 1, which replaces the held data.
			_handler.postDelayed(new Runnable() {
				public void run() {
					// When a load is already running the refresh is skipped, but `onLoad` still
					// stops the pull indicator.
					if (canLoad) {
						canLoad = false;
						pageNum = 1;
						loadDataFromNet();
					}
					onLoad();
				}
			}, 500);
		}

		/**
		 * 加载更多
		 */
		public void onLoadMore() {
			_handler.postDelayed(new Runnable() {
				public void run() {
					loadData();
				}
			}, 500);
		}
	};
	
	/**
	 * 判断是否还有下一页 有则加载
	 */
	public void loadData() {
		if (null != slideDataObject && null != slideDataObject.getObjects()){
			// The `size != 0` check sends the case where nothing has loaded yet to the else
			// branch, so a fetch is attempted instead of reporting the last page. Example: count
			// 20 with 20 loaded reports the last page.
			if(slideDataObject.getObjects().size() != 0 && slideDataObject.getObjects().size() >= slideDataObject.count){
					canLoad = false;
					xListView.setPullRefreshEnable(canLoad);
					xListView.setPullLoadEnable(canLoad);
					ShowMessageUtils.show(UserProjectListActivity.this, "已经是最后一页...");
					onLoad();
			}else{
				if (canLoad) {
					canLoad = false;
					// canLoad is cleared before the request so a second pull during this request
					// shows the loading message.
					pageNum++;
					loadDataFromNet();
					onLoad();
				} else {
					ShowMessageUtils.show(UserProjectListActivity.this, "数据正在加载...");
					return;
				}
			}
			
		}
		
	}
	
	/**
	 * 停止刷新 和 加载更多
	 */
	public void onLoad() {
		// canLoad is set back to true when the page response or its error arrives.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}
