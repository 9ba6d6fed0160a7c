/*
 * Pages through the signed-in user's videos in a pull-to-load list. loadDataFromNet asks a worker
 * thread for page pageNum, 20 items per page. Page 1 replaces slideDataObject and later pages
 * append to its object list. updateListView then rebuilds the title rows on the UI thread through
 * _handler and turns paging off once the list holds getCount() items. canLoad keeps requests from
 * overlapping: it is set false before a load and set true again in onLoad, and a failed load steps
 * pageNum back.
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

public class UserVideoListActivity extends BaseActivity {

    VideoOrProjectListAdapter xListAdapter;
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    XListView xListView;
    /** 页面数据加载 */
    public SlideDataObject slideDataObject;
    /**
     * False while a request is running or after the last page; onLoad sets it back to true.
     */
    public boolean canLoad = true;
    /**
     * One-based page sent as current_page.
     */
    int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_list);

        initData();
        initView();
        loadDataFromNet();
    }

    public void initData(){
        xListAdapter = new VideoOrProjectListAdapter(this, data, R.layout.fragment_find_list_item2, VideoFragmentListAdapter.from, VideoFragmentListAdapter.to, null);
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(this);
        xListView = (XListView) findViewById(R.id.xList);
        xListView.setAdapter(xListAdapter);

        xListView = (XListView) findViewById(R.id.xList);
        // Pull-up loading starts enabled because canLoad starts true.
        xListView.setPullLoadEnable(canLoad);
        xListView.setXListViewListener(itemListPush);
    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = UserVideoListActivity.this.getString(R.string.url_base);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("my_user_id", userSaving.getUser().getId());
                    params.put("service", "my_video_list");
                    // Example: pageNum 3 sends current_page "3" with page_size "20".
                    params.put("current_page", "" + pageNum);
                    params.put("page_size", "" + 20);
                    String returnJson = BaseHttpClient.doPostWithSignRequest(url, params);

                    SlideDataObject slideDataObject = JsonUtils.getMyVideo(returnJson);

                    if (pageNum == 1) {
                        UserVideoListActivity.this.slideDataObject = slideDataObject;
                    } else {
                        if (slideDataObject.getObjects() != null) {
                            UserVideoListActivity.this.slideDataObject.getObjects().addAll(slideDataObject.getObjects());
                        }
                    }

                    // Posts the list update to the UI thread; the dialog is dismissed there.
                    updateListView();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including network, parsing or null data, dismisses the dialog
                    // and asks for a retry. pageNum goes back so the failed page is asked for again.
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            onLoad();
                            ShowMessageUtils.show(UserVideoListActivity.this, "出错了，请重试");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 通知适配器数据已变更
     */
    public void updateListView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {

                onLoad();
                // The list is filled only when objects exist and the count is not negative.
                // Otherwise the list is hidden and the user is told there are no videos.
                if (slideDataObject.getObjects() != null && slideDataObject.getCount() >= 0) {
                    setVideoData(slideDataObject.getObjects());
                    xListAdapter.setDatas(slideDataObject.getObjects());
                    xListAdapter.notifyDataSetChanged();
                    // Example: with count 45, pages of 20, 20 and 5 bring the size to 45, which is
                    // not below count, so both pull gestures are turned off.
                    if (slideDataObject.getObjects().size() >= slideDataObject.getCount()) {
                        canLoad = false;
                        xListView.setPullRefreshEnable(canLoad);
                        xListView.setPullLoadEnable(canLoad);
                    }
                }else {

                    xListView.setVisibility(View.GONE);
                    ShowMessageUtils.show(UserVideoListActivity.this, "当前没有视频");
                }

                progressDialog.dismiss();
            }
        });
    }

    /**
     * 解析数据
     *
     * @param objectDatas
     */
    public void setVideoData(List<?> objectDatas) {
        // Same mapping as in the profile screen: exact Video or Project class gives a title, and
        // anything else gives an empty string.
        if (objectDatas != null) {
            data.clear();
            for (int i = 0; i < objectDatas.size(); i++) {
                Object objectItem = objectDatas.get(i);
                Map<String, String> itemMap = new HashMap<String, String>();

                String tittle = "";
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



    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Waits 500 ms, then reloads from the first page.
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reloads from page 1 only when no load is running; otherwise it just stops
                    // the refresh indicator.
                    if (canLoad) {
                        canLoad = false;
                        pageNum = 1;
                        loadDataFromNet();
                    } else {
                        xListView.stopRefresh();
                    }
                }
            }, 500);
        }

        @Override
        public void onLoadMore() {
            // Pull-up waits 500 ms, then hands off to loadData.
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    };

    public void loadData() {

        // Does nothing until a first page has loaded.
        if (slideDataObject != null && slideDataObject.getObjects() != null) {
            // The size check keeps an empty list from counting as the last page. Example: count 0
            // with 0 objects skips this branch and asks for the next page.
            if (slideDataObject.getObjects().size() != 0 && slideDataObject.getObjects().size() >= slideDataObject.count) {
                canLoad = false;
                xListView.setPullRefreshEnable(canLoad);
                xListView.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(this, "已经是最后一页...");
                onLoad();
            } else if (canLoad) {
                // canLoad is cleared before pageNum goes up, so a second pull-up during the
                // request reaches the "loading" message instead of skipping a page.
                canLoad = false;
                pageNum++;
                loadDataFromNet();
            } else {
                // Reached while a request is still running.
                ShowMessageUtils.show(this, "数据正在加载...");
            }
        }
    }

    /**
     * 停止加载
     */
    public void onLoad() {
        // Stops both indicators and allows loading again. It is called after a successful update,
        // after an error and when the last page is reached.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        canLoad = true;
    }
}
