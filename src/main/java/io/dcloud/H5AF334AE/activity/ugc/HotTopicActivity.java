/*
 * Shows a paged list of hot topics, with pull-to-refresh and load-more. loadDataFromNet fetches
 * page pageNum with service hot_tags and keeps the response in topicList. On the UI thread it
 * appends the topics, rebuilds the rows through setDate and decides whether load-more stays on.
 * canLoad serves both as the load-more switch and as a guard while a request is running. onRefresh
 * resets to page 1, and onLoadMore goes through loadData, which checks for the last page before
 * advancing pageNum.
 */
package io.dcloud.H5AF334AE.activity.ugc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.HotTopicListAdapter;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.TopicList;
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

public class HotTopicActivity extends BaseActivity {
    HotTopicListAdapter hotTopicListAdapter;

    XListView xList;

    List<Topic> topics = new ArrayList<>();

    /**
     * Holds only the latest response. It is written on the worker thread and read afterwards on
     * the UI thread and by loadData.
     */
    TopicList topicList;

    List<Map<String, String>> data = new ArrayList<>();

    /**
     * Set false when a request starts and back to true by onLoad when any response arrives. The
     * end-of-list checks then clear it again.
     */
    public boolean canLoad = true;

    /**
     * One-based; page 1 also clears the accumulated topics when its response arrives.
     */
    int pageNum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic_list);
        initView();
        loadDataFromNet();
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);

        xList = findViewById(R.id.xList);
        hotTopicListAdapter = new HotTopicListAdapter(this, R.layout.hot_topic_list_item, data, topics);
        xList.setAdapter(hotTopicListAdapter);
        xList.setOnItemClickListener(xListItemClick);

        xList.setPullLoadEnable(canLoad);
        xList.setXListViewListener(itemListPush);
    }

    AdapterView.OnItemClickListener xListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list header shifts item positions by one
            Topic topic = topics.get(position-1);
            CommonUtils.startActivity(HotTopicActivity.this, TopicDetailActivity.class, "TOPIC_KEY", topic);
        }
    };


    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "hot_tags");
                params.put("my_user_id", userSaving.getUser().getId());
                params.put("current_page", pageNum+"");
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                // Assigned before the UI runnable is posted, so that runnable reads this response.
                topicList = JsonUtils.getTopicList(resultJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs first, which stops both list indicators and sets canLoad true. The
                        // checks below may turn it off again.
                        onLoad();
                        // Pages accumulate: topics grows with each response and the rows are
                        // rebuilt from all of it, on the UI thread that the list reads them on.
                        // Page 1 starts them again.
                        if (pageNum == 1) {
                            topics.clear();
                        }
                        topics.addAll(topicList.getTopicList());
                        setDate();
                        progressDialog.dismiss();
                        if (topics.size() > 0) {
                            hotTopicListAdapter.notifyDataSetChanged();
                            // Compares the topics loaded so far with getCount(). For example, 10
                            // items against a count of 10 turns load-more off.
                            if(topics.size() >= topicList.getCount()){
                                canLoad=false;
                                xList.setPullLoadEnable(canLoad);
                            }
                        } else {
                            // An empty result turns load-more off, so a further pull does not
                            // request another page.
                            canLoad=false;
                            xList.setPullLoadEnable(canLoad);
                            ShowMessageUtils.show(HotTopicActivity.this, "没有话题！");
                        }
                    }
                });
            }
        }).start();
    }

    public void setDate() {
        data.clear();
        for (Topic topic : topics) {
            Map<String, String> item = new HashMap<>();
            item.put(HotTopicListAdapter.from[0], topic.getName());
            item.put(HotTopicListAdapter.from[1], topic.getIntro());
            item.put(HotTopicListAdapter.from[2], getString(R.string.view_num_text, topic.getViewSum()));
            data.add(item);
        }
    }

    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Waits 500 ms on _handler, then reloads from the first page.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Load-more is re-enabled here, and onLoad sets canLoad back to true when page
                    // 1 arrives.
                    canLoad = false;
                    pageNum = 1;
                    xList.setPullLoadEnable(true);
                    loadDataFromNet();
                }
            },500);
        }

        @Override
        public void onLoadMore() {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            },500);
        }
    };


    public void loadData() {
        // Before any response there is no topicList, so a load-more pull does nothing.
        if(topicList!=null && topicList.getTopicList()!=null){
            // Compares the size of the last response's own list, not the accumulated topics, with
            // getCount(). A page of 10 against a count of 10 ends paging, while 10 against 25
            // moves on. An empty page skips this branch.
            if (topicList.getTopicList().size() != 0 && topicList.getTopicList().size() >= topicList.getCount()) {
                canLoad = false;
                xList.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(HotTopicActivity.this, "已经是最后一页...");
                onLoad();
            } else if (canLoad) {
                // canLoad stays false until the response arrives and calls onLoad.
                canLoad = false;
                pageNum++;
                loadDataFromNet();
            } else {
                // Reached when canLoad is false, meaning a page request is still running.
                ShowMessageUtils.show(HotTopicActivity.this, "数据正在加载...");
            }
        }
    }

    /**
     * Called at the start of every response, on the UI thread.
     */
    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }
}
