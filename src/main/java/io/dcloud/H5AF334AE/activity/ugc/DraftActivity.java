/*
 * Lists the current user's draft videos and opens one for release when tapped. onCreate builds the
 * list, then loadDataFromNet fetches drafts with service list_draft_ugc_videos on a worker thread.
 * On the UI thread it appends the parsed Video objects to videos and rebuilds one row map per
 * video in data, and DraftListAdapter holds both lists. Pull refresh and load-more are both
 * disabled, so the list is filled once per activity start.
 */
package io.dcloud.H5AF334AE.activity.ugc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.DraftListAdapter;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftActivity extends BaseActivity {

    XListView xList;
    List<Video> videos = new ArrayList<>();
    List<Map<String, String>> data = new ArrayList<>();
    DraftListAdapter draftListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        initView();
        loadDataFromNet();
    }

    public void initView() {
        // The dialog must exist before loadDataFromNet, which onCreate calls right after this and
        // which shows it straight away.
        progressDialog = new CommonProgressDialog(this);
        xList = findViewById(R.id.xList);
        xList.setPullRefreshEnable(false);
        xList.setPullLoadEnable(false);
        draftListAdapter = new DraftListAdapter(this, R.layout.draft_list_item
                , data, videos);
        xList.setAdapter(draftListAdapter);
        xList.setOnItemClickListener(xListItemClick);
    }


    AdapterView.OnItemClickListener xListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list header shifts item positions by one
            Video video = videos.get(position-1);

            // Wraps the draft's photo in a one-element thum array before handing the Video to
            // ReleaseVideoActivity under "VIDEO_KEY".
            String[] thum = new String[]{video.getPhoto()};
            video.setThum(thum);

            CommonUtils.startActivity(DraftActivity.this, ReleaseVideoActivity.class, "VIDEO_KEY", video);
        }
    };

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String, String> params = new HashMap<>();
                params.put("service", "list_draft_ugc_videos");
                params.put("my_user_id", userSaving.getUser().getId());
                // The network call runs on the worker thread, and only the parsing and list
                // updates below are posted to the UI thread.
                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                // Videos are appended, rows rebuilt and the adapter notified on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videos.addAll(JsonUtils.getVideoDraft(resultJson));
                        setDraftDate();
                        progressDialog.dismiss();
                        // With no drafts the adapter is not notified, and a message is shown
                        // instead.
                        if (videos.size() > 0) {
                            draftListAdapter.notifyDataSetChanged();
                        } else {
                            ShowMessageUtils.show(DraftActivity.this, "没有草稿！");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds every row from the full videos list. Each row holds only from[0], the formatted
     * publish time.
     */
    public void setDraftDate() {
        data.clear();
        for (Video video : videos) {
            Map<String, String> item = new HashMap<>();
            item.put(DraftListAdapter.from[0], StringUtils.getFormatTimeFromMillis(video.getPubTime()));
            data.add(item);
        }
    }
}
