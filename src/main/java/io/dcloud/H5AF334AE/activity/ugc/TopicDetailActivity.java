/*
 * Shows the videos of one topic in a paged list and lets the user record a new video for it.
 * onCreate reads the Topic from the intent, wires the list and starts fetching page 1 on a worker
 * thread. Each response is merged into the shared topic and copied into the date title list on the
 * UI thread. A pull on the list footer waits 500 ms, then loadData either moves to the next page
 * and fetches it or stops once the loaded count reaches the topic's video total. The add button
 * opens the Qupai record page, and its result is forwarded to ReleaseVideoActivity.
 */
package io.dcloud.H5AF334AE.activity.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.TopicDetailListAdapter;
import io.dcloud.H5AF334AE.model.RecordResult;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.QupaiUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must put a serializable Topic; initDate reads it before
     * any other code uses topic.
     */
    public static final String TOPIC_KEY = "TOPIC_KEY";
    TextView addBtn;
    RelativeLayout tittleLayout;
    Topic topic;
    TopicDetailListAdapter topicDetailListAdapter;
    XListView xList;
    /**
     * One map per video, holding only its title under the adapter's first from key; setDate
     * rebuilds it and the adapter reads it.
     */
    List<Map<String, String>> date = new ArrayList<Map<String, String>>();
    /**
     * Turns the list footer on or off and also acts as an in-flight guard: loadData clears it
     * before a fetch and onLoad sets it again when the response arrives.
     */
    public boolean canLoad = true;
    /**
     * 1-based page number sent as current_page; only loadData increments it, just before fetching.
     */
    int pageNum = 1;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initDate();
        initView();
        loadDataFromNet();
        QupaiUtils.initAuth(this);
    }

    public void initDate() {
        topic = (Topic) getIntent().getSerializableExtra(TOPIC_KEY);
        topicDetailListAdapter = new TopicDetailListAdapter(this, date, R.layout.fragment_find_list_item, topic);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        tittleLayout = (RelativeLayout) findViewById(R.id.tittleLayout);
        addBtn = (TextView) findViewById(R.id.addBtn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QupaiService qupaiService = QupaiManager.getQupaiService(v.getContext());
                qupaiService.showRecordPage(TopicDetailActivity.this, MainActivity.RECORDE_SHOW, true);
            }
        });
        xList = (XListView) findViewById(R.id.xList);
        xList.setAdapter(topicDetailListAdapter);// 将适配器层数据填充到listView布局中
        // Pull-down refresh is off, and load-more starts on because canLoad starts true.
        xList.setPullRefreshEnable(false);
        xList.setPullLoadEnable(canLoad);
        xList.setXListViewListener(itemListPush);
        // While the user drags, the title bar turns dark when the list moves toward later rows and
        // transparent when it moves back.
        xList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger drag sets scrollFlag; fling and idle clear it, so fling motion
                // neither recolours the title nor updates lastVisibleItemPosition.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (scrollFlag) {
                    // For example, a drag from first visible row 3 to row 5 darkens the bar, a
                    // drag from 5 to 2 clears it, and an unchanged row leaves it as it is.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        tittleLayout.setBackgroundResource(R.color.dark);
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        tittleLayout.setBackgroundResource(R.color.transparent);
                    }

                    lastVisibleItemPosition = firstVisibleItem;
                }

            }
        });
    }

    public void loadDataFromNet() {
        progressDialog.show();
        // The network call runs off the UI thread, while the dialog was shown on the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "tag_detail");
                params.put("my_user_id", userSaving.getUser().getId());
                params.put("current_page", pageNum + "");
                // An id of -1 means the topic has no numeric id, so its name is sent as tag_id
                // with every '#' removed; for example "#travel#" becomes "travel".
                if (topic.getId() != -1) {
                    params.put("tag_id", topic.getId() + "");
                } else {
                    params.put("tag_id", topic.getName().replace("#", ""));
                }
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                final Topic topicTemp = JsonUtils.getTopicWithVideoList(resultJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onLoad stops the footer spinner and sets canLoad to true; the total
                        // check below can set it back to false.
                        onLoad();
                        // If the current topic has no video list yet, the parsed topic replaces
                        // it, including its video total. Later pages only append their videos.
                        if (topic.getVideoList() == null) {
                            topic = topicTemp;
                        } else {
                            topic.getVideoList().addAll(topicTemp.getVideoList());
                        }
                        setDate();
                        progressDialog.dismiss();
                        topicDetailListAdapter.setDatas(topic);
                        topicDetailListAdapter.notifyDataSetChanged();
                        // For example, with a video total of 25, load-more is switched off once 25
                        // videos are loaded.
                        if (topic.getVideoList().size() >= topic.getVideoNum()) {
                            canLoad = false;
                            xList.setPullLoadEnable(canLoad);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Clears date and rebuilds it from the whole video list, so appending pages never duplicates
     * rows; the list is left empty when topic or its list is null.
     */
    public void setDate() {
        date.clear();
        if (topic != null && topic.getVideoList() != null) {
            for (Video video : topic.getVideoList()) {
                Map<String, String> item = new HashMap<String, String>();
                item.put(TopicDetailListAdapter.from[0], video.getVideoTitle());
                date.add(item);
            }
        }
    }

    public void loadData() {

        // If topic or its video list is null, nothing runs, and that includes onLoad.
        if (topic != null && topic.getVideoList() != null) {
            // The size check of zero sends an empty list to the fetch branch even when the total
            // is 0, so the "last page" message only shows once videos exist.
            if (topic.getVideoList().size() != 0 && topic.getVideoList().size() >= topic.getVideoNum()) {
                canLoad = false;
                xList.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(TopicDetailActivity.this, "已经是最后一页...");
                onLoad();
            } else {
                // A false canLoad here means a fetch is still running, so a second pull only shows
                // the "data loading" message.
                if (canLoad) {
                    canLoad = false;
                    pageNum++;
                    loadDataFromNet();
                } else {
                    ShowMessageUtils.show(TopicDetailActivity.this, "数据正在加载...");
                }
            }
        }
    }

    /**
     * Ends both list animations and re-arms loading; it runs at the start of each fetch's UI
     * callback and when the last page is reached.
     */
    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled recordings are ignored.
        if (resultCode == RESULT_OK) {
            // Builds a Video from only the recording's path and thumbnail and hands it to
            // ReleaseVideoActivity under "VIDEO_KEY".
            if (requestCode == MainActivity.RECORDE_SHOW) {
                RecordResult result = new RecordResult(data);
                Video video = new Video();
                video.setVideoUrl(result.getPath());
                video.setThum(result.getThumbnail());
                CommonUtils.startActivity(TopicDetailActivity.this, ReleaseVideoActivity.class, "VIDEO_KEY", video);
            }
        }
        // super receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both pull directions wait 500 ms on _handler and then call loadData. Refresh is turned off
     * in initView, so normally only onLoadMore fires.
     */
    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {

            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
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
}
