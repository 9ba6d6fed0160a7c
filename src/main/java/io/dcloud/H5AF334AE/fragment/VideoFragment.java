/*
 * Shows a paged list of video titles, first from a JSON page cached in preferences and then from
 * pages fetched from the server on a background thread. initDate parses the cached JSON into
 * slideDataObject and builds the adapter, initView binds that adapter to the XListView, and
 * getDataAndAdapterData requests page pageNum, merges the answer and posts the list refresh
 * through _handler. isNeedLoading decides whether this setup runs in onCreateView or on the next
 * visible hint. The view must exist first, because initView looks the list up inside it.
 */
package io.dcloud.H5AF334AE.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.adpter.VideoFragmentListAdapter;
import io.dcloud.H5AF334AE.model.DateModle;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends BaseXListViewFragment2 {
	View view;
	VideoFragmentListAdapter xListAdapter;

	/**
	 * Passing true loads as soon as the view is created; false puts the load off until the
	 * fragment is shown.
	 */
	public VideoFragment(boolean isNeedLoading) {
		super();
		this.isNeedLoading = isNeedLoading;
	}

	public VideoFragment() {
	}

	/**
	 * Rows handed to the adapter, one map per video holding only its title under from[1];
	 * setVideoData rebuilds it in place so the adapter keeps the same list object.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_video, container, false);

		if (isNeedLoading) {
			initDate();
			initView();
			getDataAndAdapterData();
			isNeedLoading = false;
		}
		else {
			// The flag is flipped so that the first visible hint after creation performs the load
			// that was put off here.
			isNeedLoading=true;
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			// The hint can arrive before onCreateView; returning here leaves isNeedLoading set, so
			// the load still happens once the view exists.
			if (view == null)
				return;
			if (isNeedLoading) {
				initDate();
				initView();
				getDataAndAdapterData();
				isNeedLoading = false;
			}
		}
	}

	/**
	 * Must run before initView, which binds the adapter created here; setVideoData fills the rows
	 * from the cached JSON so titles show before the network answers.
	 */
	public void initDate() {
		dateModle = new DateModle(getActivity());
		slideDataObject = JsonUtils.getTabVideo(dateModle.getTabVideo());
		xListAdapter = new VideoFragmentListAdapter(getActivity(), data,
				R.layout.fragment_video_list_item, VideoFragmentListAdapter.from,
				VideoFragmentListAdapter.to, slideDataObject.clone());
		setVideoData();
	}

	public void initView() {
		xListView = (XListView) view.findViewById(R.id.xList);
		xListView.setAdapter(xListAdapter);
		xListView.setPullLoadEnable(canLoad);
		xListView.setXListViewListener(itemListPush);
	}

	@Override
	public void loadData() {
		super.loadData();
		if (slideDataObject == null || slideDataObject.getObjects() == null)
			return;
		// More pages are fetched while fewer objects are held than the total count, or while none
		// are held. For example, 20 of 45 moves pageNum from 2 to 3 and starts a request, but 45
		// of 45 turns pull-load off.
		if (slideDataObject.getObjects().size() == 0
				|| slideDataObject.getObjects().size() < slideDataObject
						.getCount()) {
			if (canLoad) {
				// Cleared before the request starts, so a second pull while it runs only shows the
				// loading message.
				canLoad=false;
				pageNum++;
				getDataAndAdapterData();
				// Runs as soon as the request thread starts, not when its answer arrives.
				onLoad();
			} else {
				ShowMessageUtils.show(getActivity(), "数据正在加载...");
			}
		} else {
			canLoad = false;
			xListView.setPullLoadEnable(canLoad);
			ShowMessageUtils.show(getActivity(), "已经是最后一页...");
			onLoad();
		}
	}

	// 后台请求当前页的数据并刷新列表
	public void getDataAndAdapterData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String urlString = getString(R.string.url_store_list);
					String resultJson = "";
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", pageNum + "");
					resultJson = BaseHttpClient
							.doGetRequest(urlString,params);
					// A failed request answers null; it is handled in the catch below.
					if (resultJson == null) {
						throw new IOException("no response");
					}

					// An unchanged first page counts as the first response, so no later page is
					// cached in its place.
					if (dateModle.getTabVideo().equals(resultJson)) {
						isFitst = false;
						return;
					}

					SlideDataObject slideDataObjectTemp = JsonUtils
							.getTabVideo(resultJson);

					// The first response that differs from the cache replaces the stored JSON for
					// the next start; pages after it are not written.
					if (isFitst) {
						dateModle.setTabVideo(resultJson);
						dateModle.save();
						isFitst = false;
					}

					// Page 1 replaces the whole object, count included; later pages only append
					// their objects, so the count from the earlier page stays.
					if (pageNum == 1) {
						slideDataObject = slideDataObjectTemp;
					} else {
						slideDataObject.getObjects().addAll(
								slideDataObjectTemp.getObjects());
					}

					// The rows and adapter are changed through _handler, not on this worker
					// thread.
					_handler.post(new Runnable() {
						@Override
						public void run() {
							setVideoData();
							xListAdapter.setDatas(slideDataObject.clone());
							xListAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// Network and parse failures are only logged, and the list keeps what it
					// already showed. The page number is stepped back so the same page can be
					// requested again.
					e.printStackTrace();
					if (pageNum > 1) {
						pageNum--;
					}
					canLoad = true;
				}
			}
		}).start();
	}

	/**
	 * Rebuilds every row from slideDataObject; each element is cast to Video, so any other element
	 * type throws here.
	 */
	public void setVideoData() {
		if (slideDataObject == null || slideDataObject.getObjects() == null)
			return;
		data.clear();
		Video videoItem;
		Map<String, String> videoItemMap;
		for (int i = 0; i < slideDataObject.getObjects().size(); i++) {
			videoItem = (Video) slideDataObject.getObjects().get(i);
			videoItemMap = new HashMap<String, String>();
			videoItemMap.put(VideoFragmentListAdapter.from[1],
					videoItem.getVideoTitle());
			data.add(videoItemMap);
		}
	}
}
