/*
 * Lists the projects of one class in a grid that loads more when pulled from the end. Class and
 * title come from the launching intent. Each load runs a GET with class and page on a worker
 * thread, replaces projectList on page 1 or appends to it on later pages, then on the UI thread
 * rebuilds the row maps and hands the adapter a clone. loadData raises pageNum only while fewer
 * items are held than the server's count, and a failed load lowers it again.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.HotFragmentGridAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotProjectGroupActivity extends BaseActivity {

    PullToRefreshGridView gridview;
    TextView title;
    HotFragmentGridAdapter atypeProListAdapter;

    /**
     * Row maps keyed by HotFragmentGridAdapter.from, rebuilt from projectList by setEngineData.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Holds every page loaded so far; it is null until the first page is parsed.
     */
    SlideDataObject projectList;
    final String TAG = "ATypeProjectActivity";

    /**
     * 1-based page sent as the page parameter; loadData raises it before a load, and a failure
     * lowers it again.
     */
    int pageNum = 1;
    String proClass = "";
    String proTypeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atype_project);

        proTypeName = getIntent().getExtras().getString("proTypeName");
        proClass = getIntent().getExtras().getString("proClass");

        initView();
        loadDataFromNet();
    }


    public void initView() {
        title = (TextView) findViewById(R.id.atype_title);
        title.setText(proTypeName);
        progressDialog = new CommonProgressDialog(this);
        gridview = (PullToRefreshGridView) findViewById(R.id.atype_pro_gridview);

        // Only a pull from the end triggers refresh, so the gesture loads the next page rather
        // than reloading.
        gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        atypeProListAdapter = new HotFragmentGridAdapter(HotProjectGroupActivity.this, data,
                R.layout.fragment_hot_grid_item, HotFragmentGridAdapter.from, HotFragmentGridAdapter.to,
                projectList);
        gridview.setAdapter(atypeProListAdapter);

        gridview.setOnRefreshListener(refresh);
    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = getString(R.string.url_project_list);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("class", proClass);
                    params.put("page", pageNum + "");

                    String resultJson = BaseHttpClient.doGetRequest(url, params);
                    Log.i(TAG, resultJson);

                    SlideDataObject slideDataObjectTemp = JsonUtils.getATypeProjectList(resultJson);

                    // Page 1 replaces the whole list so that stale items are dropped; later pages
                    // append to the items already held.
                    if (pageNum == 1) {
                        projectList = slideDataObjectTemp;
                    } else {
                        projectList.getObjects().addAll(slideDataObjectTemp.getObjects());
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Rebuilds data from the whole list each time, on the UI thread.
                            setEngineData();
                            onLoad();
                            progressDialog.dismiss();

                            // Posted through _handler so the adapter update runs after this
                            // runnable; the adapter gets projectList.clone() rather than
                            // projectList itself.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    atypeProListAdapter.setDatas(projectList.clone());
                                    atypeProListAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the increment from loadData so the next pull asks for the
                            // failed page again; page 1 is never lowered.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            onLoad();
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 适配器数据
     */
    public void setEngineData() {

        if (projectList == null || projectList.objects == null) {
            return;
        }
        data.clear();

        // Each Project yields one map holding getP_name, getP_current_money and getLastDay under
        // from[0], from[1] and from[2].
        for (int i = 0; i < projectList.objects.size(); i++) {
            Project project = (Project) projectList.objects.get(i);
            Map<String, String> engineItemMap = new HashMap<String, String>();
            engineItemMap.put(HotFragmentGridAdapter.from[0], project.getP_name());
            engineItemMap.put(HotFragmentGridAdapter.from[1], project.getP_current_money());
            engineItemMap.put(HotFragmentGridAdapter.from[2], project.getLastDay());

            data.add(engineItemMap);
        }

    }

    /**
     * 刷新监听事件
     */
    PullToRefreshBase.OnRefreshListener<GridView> refresh = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            loadData();
        }
    };

    /**
     * 获取更多数据
     */
    public void loadData() {
        // Before the first page has loaded there is nothing to extend, so only the pull state is
        // reset.
        if (projectList == null || projectList.getObjects() == null) {
            onLoad();
            return;
        }
        // More pages exist while held items are fewer than getCount(): with a count of 25 and 20
        // items held, pageNum rises and the next page is fetched; with 25 held, the last-page
        // message shows. An empty list also fetches.
        if (projectList.getObjects().size() == 0 || projectList.getObjects().size() < projectList.getCount()) {
            pageNum++;
            loadDataFromNet();
        } else {
            ShowMessageUtils.show(HotProjectGroupActivity.this, "已经是最后一页");
            onLoad();
        }
    }

    /**
     * 更新完成
     */
    public void onLoad() {
        // Ends the pull-to-refresh state; every path of loadData and of loadDataFromNet, success
        // or failure, calls it.
        gridview.onRefreshComplete();
    }
}
