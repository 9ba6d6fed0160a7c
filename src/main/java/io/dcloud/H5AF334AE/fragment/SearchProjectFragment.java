/*
 * Shows the video results of a search in a paged pull list, and opens a video's detail screen when
 * a row is tapped. Refresh and load-more both go through loadData, which either stops at the last
 * page or raises pageNum and calls loadDataFromNet. That method posts the keyword, type and page
 * from a worker thread, then appends the parsed page to videoData on the UI thread. canLoad is
 * both a busy flag (cleared before a request, set again by onLoad) and the end-of-paging switch.
 * Unlike the project search, reaching the end turns off pull-to-refresh as well as load-more.
 */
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
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.adpter.SearchProjectListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.ProjectList;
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
 * 项目搜索
 */

public class SearchProjectFragment extends Fragment {

    CommonProgressDialog progressDialog;
    XListView xList;
    ProjectList projectList;
    List<Project> projectData = new ArrayList<>();
    SearchProjectListAdapter projectListAdapter;
    public boolean canLoad = true;
    int pageNum = 1;
    final String TAG = "SearchVideoFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_project, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    public void initData() {
        projectList = new ProjectList();
        projectList.setCount(0);
        projectList.setProjectList(projectData);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(getActivity());
        xList = (XListView) getView().findViewById(R.id.xList);
        projectListAdapter = new SearchProjectListAdapter(getActivity(), projectData);
        xList.setAdapter(projectListAdapter);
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
            CommonUtils.startActivity(getActivity(), ProjectDetailActivity.class, "PROJECT_KEY", projectData.get(position - 1));
        }
    };

    /**
     * 下拉刷新
     */
    XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (canLoad) {
                pageNum = 0;
                projectData.clear();
                projectList.setProjectList(projectData);
                projectListAdapter.notifyDataSetChanged();
            }
            loadData();
        }

        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    /**
     * 从网络获取项目列表
     */
    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "search_video_project");
                params.put("keyword", ((SearchActivity) getActivity()).getKeyword());
                params.put("type", "" + "project");
                params.put("current_page", "" + pageNum);
                // The request and parsing run off the UI thread; the new page's items are then
                // appended on the UI thread to projectData, which the adapter shows.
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
                projectList = JsonUtils.getSearchProjectList(resultJson);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        onLoad();
                        projectData.addAll(projectList.getProjectList());

                        if (projectData.size() > 0) {
                            projectListAdapter.notifyDataSetChanged();
                            // Paging ends once the loaded items reach the total count, e.g. a
                            // count of 8 with 8 items loaded.
                            if (projectData.size() >= projectList.getCount()) {
                                canLoad = false;
                                xList.setPullLoadEnable(canLoad);
                            }
                        } else {
                            canLoad = false;
                            xList.setPullLoadEnable(canLoad);
                            ShowMessageUtils.show(getActivity(), "没有众筹");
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
        if(projectList != null && projectList.getProjectList() != null) {
            if(projectList.getProjectList().size() != 0 && projectList.getProjectList().size() >= projectList.getCount()) {
                canLoad = false;
                xList.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(getActivity(), "已经是最后一页...");
                onLoad();
            } else {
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

    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }

    public void setProjectList(ProjectList projectList) {
        this.projectList = projectList;
        // A new result starts its paging again from its first page.
        pageNum = 1;
        canLoad = true;
        xList.setPullLoadEnable(canLoad);
        projectData = projectList.getProjectList();
        projectListAdapter = new SearchProjectListAdapter(getActivity(), projectData);
        xList.setAdapter(projectListAdapter);
        if (projectList != null && projectList.getProjectList() != null && projectList.getProjectList().size() >= projectList.getCount()) {
            canLoad = false;
            xList.setPullLoadEnable(canLoad);
        }
    }

    public ProjectList getProjectList() {
        return projectList;
    }
}
