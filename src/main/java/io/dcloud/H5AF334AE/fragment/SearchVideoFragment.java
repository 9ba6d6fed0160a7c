package io.dcloud.H5AF334AE.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.SearchActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.adpter.SearchVideoListAdapter;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.model.VideoList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影视搜索
 */

public class SearchVideoFragment extends Fragment {

    /**
     * Shown for each network load and dismissed when its reply, or its failure, is handled on the
     * UI thread.
     */
    CommonProgressDialog progressDialog;
    XListView xList;
    /**
     * Holds the initial empty result from initData, then the page parsed by the last network load,
     * or the result given to setVideoList; loadData compares its list size with its count.
     */
    VideoList videoList;
    /**
     * Every loaded video in display order; the adapter and the click listener read it, and each
     * successful load appends to it.
     */
    List<Video> videoData = new ArrayList<>();
    SearchVideoListAdapter videoListAdapter;
    /**
     * False while a request is running (set in loadData, reset by onLoad), and again once no more
     * pages are expected.
     */
    public boolean canLoad = true;
    /**
     * Number of the page last requested; loadData raises it before each request.
     */
    int pageNum = 1;
    final String TAG = "SearchVideoFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_video, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData gives videoList a count of 0 and videoData as its list, so the first loadData
        // finds an empty list and sends a request.
        initData();
        initView();
    }

    public void initData() {
        videoList = new VideoList();
        videoList.setCount(0);
        videoList.setVideoList(videoData);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(getActivity());
        xList = (XListView) getView().findViewById(R.id.xList);
        videoListAdapter = new SearchVideoListAdapter(getActivity(), videoData);
        xList.setAdapter(videoListAdapter);
        xList.setPullLoadEnable(canLoad);
        xList.setOnItemClickListener(xListItemClick);
        xList.setXListViewListener(itemListPush);
    }


    /**
     * 列表点击事件
     */
    AdapterView.OnItemClickListener xListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracting one turns a list position into a videoData index, e.g. position 2 opens
            // videoData.get(1); the video is passed to the detail screen under video_KEY.
            CommonUtils.startActivity(getActivity(), VideoDetailActivity.class, "video_KEY", videoData.get(position - 1));
        }
    };

    /**
     * 下拉刷新
     */
    XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Only when idle: the shown videos are cleared and pageNum set to 0, so the increment
            // in loadData requests page 1.
            if (canLoad) {
                pageNum = 0;
                videoData.clear();
                videoListAdapter.notifyDataSetChanged();
            }
            loadData();
        }

        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    /**
     * 从网络获取影视列表
     */
    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "search_video_project");
                // The cast means this fragment must be hosted by a SearchActivity, which supplies
                // the search keyword.
                params.put("keyword", ((SearchActivity) getActivity()).getKeyword());
                params.put("type", "" + "video");
                params.put("current_page", "" + pageNum);
                // The request and parsing run off the UI thread; the new page's items are then
                // appended on the UI thread to videoData, which the adapter shows.
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                Log.i(TAG, "" + resultJson);
                if (resultJson == null) {
                    // No reply: the page is asked for again by the next pull.
                    final Activity failed = getActivity();
                    if (failed != null) {
                        failed.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Undoes the increment made in loadData, e.g. a failed page 2
                                // leaves pageNum at 1.
                                pageNum -= 1;
                                onLoad();
                                ShowMessageUtils.show(failed, "异常了，请重试");
                            }
                        });
                    }
                    return;
                }
                // The parsed page replaces videoList, so its count is the total that the checks
                // below and loadData compare against.
                videoList = JsonUtils.getSearchVideoList(resultJson);
                final Activity activity = getActivity();
                // A reply that arrives after the fragment has lost its activity is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // onLoad makes canLoad true first; the checks below can set it false
                        // again.
                        onLoad();
                        videoData.addAll(videoList.getVideoList());
                        if (videoData.size() > 0) {
                            videoListAdapter.notifyDataSetChanged();
                            // Once the loaded items reach the total count, both load-more
                            // and pull-to-refresh are turned off, e.g. a count of 6 with 6 items
                            // loaded.
                            if(videoData.size() >= videoList.getCount()) {
                                canLoad = false;
                                xList.setPullLoadEnable(canLoad);
                                xList.setPullRefreshEnable(canLoad);
                            }
                        } else {
                            // No videos at all after this reply, so both pulls are turned off and
                            // the user is told there are none.
                            canLoad = false;
                            xList.setPullLoadEnable(canLoad);
                            xList.setPullRefreshEnable(canLoad);
                            ShowMessageUtils.show(getActivity(), "没有视频");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        if(videoList != null && videoList.getVideoList() != null) {
            // The end is reached when the held list is non-empty and at least count long, e.g. 6
            // of 6; an empty list is never treated as the end.
            if(videoList.getVideoList().size() != 0 && videoList.getVideoList().size() >= videoList.getCount()) {
                canLoad = false;
                xList.setPullLoadEnable(canLoad);
                xList.setPullRefreshEnable(canLoad);
                ShowMessageUtils.show(getActivity(), "已经是最后一页...");
                onLoad();
            } else {
                // A pull while a request is still running only shows a message, so two requests
                // never overlap through this path.
                if(canLoad) {
                    canLoad = false;
                    pageNum++;
                    loadDataFromNet();
                } else {
                    ShowMessageUtils.show(getActivity(), "数据正在加载...");
                }
            }
        }
    }

    /**
     * Stops both pull animations and marks the fragment idle; called after each handled reply and
     * when the last page is reached.
     */
    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }

    public void setVideoList(VideoList videoList) {
        this.videoList = videoList;
        // A new result starts its paging again from its first page.
        pageNum = 1;
        canLoad = true;
        xList.setPullLoadEnable(canLoad);
        // videoData now refers to the list passed in, so later pages are appended to it and clicks
        // index into it.
        videoData = videoList.getVideoList();
        videoListAdapter = new SearchVideoListAdapter(getActivity(), videoData);
        xList.setAdapter(videoListAdapter);
        // If the given result already holds all count items, e.g. 4 of 4, load-more stays off.
        if (videoList != null && videoList.getVideoList() != null && videoList.getVideoList().size() >= videoList.getCount()) {
            canLoad = false;
            xList.setPullLoadEnable(canLoad);
        }
    }

    public VideoList getVideoList() {
        return videoList;
    }
}
