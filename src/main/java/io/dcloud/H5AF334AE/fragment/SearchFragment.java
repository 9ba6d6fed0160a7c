/*
 * Shows one type of search result (video, project or goods) in a pull-to-refresh list with paging.
 * Results accumulate in objectData, the list the adapter holds, so changing it and notifying
 * updates the screen. Refresh and load-more go through loadData, which checks the network and the
 * count, raises pageNum and calls loadDataFromNet; that posts the keyword from the host
 * SearchActivity and appends the parsed page on the UI thread. canLoad is false while a request
 * runs and once results are complete. setObjectList lets the host supply the first page.
 */
package io.dcloud.H5AF334AE.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.SearchActivity;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.adpter.SearchListAdapter;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.ObjectList;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Video;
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

public class SearchFragment extends Fragment {

    public static final String TAG = "SearchFragment";

    String type;

    SearchListAdapter searchListAdapter;

    XListView xList;
    List<Object> objectData = new ArrayList<Object>();

    ImageView noDataPic;
    ObjectList objectList;

    CommonProgressDialog progressDialog;
    /**
     * Cleared while a request runs and once every result is loaded; onLoad sets it again.
     */
    public boolean canLoad = true;
    /**
     * Page last asked for. loadData raises it before each request, and a request with no reply
     * lowers it back.
     */
    int pageNum = 1;

    public static SearchFragment newInstance(String type) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // type must be read before initView, which passes it to the adapter.
        type = getArguments().getString("type");
        initData();
        initView();

    }

    public void initData() {
        // The starting ObjectList wraps objectData with count 0, so loadData's size check sees an
        // empty list and lets the first request through.
        objectList = new ObjectList();
        objectList.setCount(0);
        objectList.setObjectList(objectData);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(getActivity());

        xList = (XListView) getView().findViewById(R.id.xList);
        searchListAdapter = new SearchListAdapter(getActivity(), objectData, type);
        xList.setAdapter(searchListAdapter);
        xList.setPullLoadEnable(canLoad);
        xList.setOnItemClickListener(xListItemClick);
        xList.setXListViewListener(itemListPush);

        noDataPic = (ImageView) getView().findViewById(R.id.noDataPic);

    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The host activity must be a SearchActivity, since the keyword is read from it by
                // cast. The request is signed and posted with the current page number.
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<String, String>();
                params.put("service", "search_video_project");
                params.put("keyword", ((SearchActivity) getActivity()).getKeyword());
                params.put("type", type);
                params.put("current_page", "" + pageNum);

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
                                pageNum -= 1;
                                onLoad();
                                ShowMessageUtils.show(failed, "异常了，请重试");
                            }
                        });
                    }
                    return;
                }

                // The parser is chosen by type; any other value keeps the previous objectList.
                switch (type) {
                    case "video":
                        objectList = JsonUtils.getSearchVideoList2(resultJson);
                        break;
                    case "project":
                        objectList = JsonUtils.getSearchProjectList2(resultJson);
                        break;
                    case "goods":
                        objectList = JsonUtils.getSearchGoodsList(resultJson);
                        break;
                    default:
                        break;
                }
                // If the fragment has left its activity by now, the page is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // onLoad sets canLoad to true first, so the checks below can turn paging
                        // off again.
                        onLoad();
                        objectData.addAll(objectList.getObjectList());
                        searchListAdapter.notifyDataSetChanged();
                        if (objectData.size() > 0) {
                            noDataPic.setVisibility(View.GONE);
                            xList.setVisibility(View.VISIBLE);
                            // Paging stops once the results loaded so far reach the count.
                            // Example: count 10 with 10 items turns it off.
                            if (objectData.size() >= objectList.getCount()) {
                                canLoad = false;
                                xList.setPullLoadEnable(canLoad);
                            }

                        } else {
                            // No results at all turns paging off and shows the empty picture in
                            // place of the list.
                            canLoad = false;
                            xList.setPullLoadEnable(canLoad);
                            ShowMessageUtils.show(getActivity(), "没有数据");
                            noDataPic.setVisibility(View.VISIBLE);
                            xList.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }).start();

    }

    AdapterView.OnItemClickListener xListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions are one ahead of objectData indices: position 1 opens item 0. Goods
            // open their tbUrl under WEB_URL rather than passing the object.
            switch (type) {
                case "video":
                    Video video = (Video) objectData.get(position - 1);
                    CommonUtils.startActivity(getActivity(), VideoDetailActivity.class, "video_KEY", video);
                    break;
                case "project":
                    Project project = (Project) objectData.get(position - 1);
                    CommonUtils.startActivity(getActivity(), ProjectDetailActivity.class, "PROJECT_KEY", project);
                    break;
                case "goods":
                    Goods goods = (Goods) objectData.get(position - 1);
                    CommonUtils.startActivity(getActivity(), GoodsDetailActivity.class, "WEB_URL", goods.getTbUrl());
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Refresh empties the list and loads it again from the first page; load-more requests the next
     * page.
     */
    XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // This runs only when no request is pending. pageNum goes to 0 so that loadData asks
            // for page 1. objectList is pointed at the emptied objectData, so loadData's count
            // check sees size 0 and does not stop the load.
            if (canLoad) {
                pageNum = 0;
                objectData.clear();
                objectList.setObjectList(objectData);
                searchListAdapter.notifyDataSetChanged();
            }
            loadData();
        }

        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    public void loadData() {
        // Without a network, only a message is shown and no request is made.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            ShowMessageUtils.show(getActivity(), getString(R.string.network_is_not_ok_text));
            return;
        }
        if (objectList == null || objectList.getObjectList() == null) {
            // nothing to page through yet
        } else if (objectList.getObjectList().size() != 0
                && objectList.getObjectList().size() >= objectList.getCount()) {
            canLoad = false;
            xList.setPullLoadEnable(canLoad);
            ShowMessageUtils.show(getActivity(), "已经是最后一页...");
            onLoad();
        } else {
            // canLoad false here means a request is running. A second pull then only shows a
            // message instead of asking for another page.
            if (canLoad) {
                canLoad = false;
                pageNum += 1;
                loadDataFromNet();
            } else {
                ShowMessageUtils.show(getActivity(), "数据正在加载...");
            }
        }

    }

    /**
     * Called when a request finishes or gets no reply, and at the last page. It stops both pull
     * indicators and allows loading again.
     */
    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }

    /**
     * The argument must be non-null, because its list is read before any check. That list becomes
     * objectData, so later pages append to it, starting from page 2.
     */
    public void setObjectList(ObjectList objectList) {
        this.objectList = objectList;
        pageNum = 1;
        canLoad = true;
        objectData = objectList.getObjectList();
        // A new adapter is needed because objectData now refers to a different list than the old
        // adapter was given.
        searchListAdapter = new SearchListAdapter(getActivity(), objectData, type);
        xList.setAdapter(searchListAdapter);
        // Paging stays on only while fewer items than the count are held. Example: 10 of 25
        // enables it, 25 of 25 disables it.
        if (this.objectList != null
                && this.objectList.getObjectList() != null
                && this.objectList.getObjectList().size() >= this.objectList.getCount()) {
            xList.setPullLoadEnable(false);
        } else {
            xList.setPullLoadEnable(true);
        }
        // An empty supplied list shows the no-data picture and hides the list.
        if (this.objectList != null && this.objectList.getObjectList() != null
                && this.objectList.getObjectList().size() == 0) {
            noDataPic.setVisibility(View.VISIBLE);
            xList.setVisibility(View.GONE);
        } else {
            noDataPic.setVisibility(View.GONE);
            xList.setVisibility(View.VISIBLE);
        }
    }

    public ObjectList getObjectList() {
        return objectList;
    }

}
