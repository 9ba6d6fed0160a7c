/*
 * Shows the fan list of the logged-in user, or of the user named by OTHER_USER_ID_KEY, together
 * with the logged-in user's follow list. A worker thread first runs getFollowers, which fetches
 * only when the user is logged in. getSupporters then runs from its finally block, so fans are
 * fetched even when the follower step fails or is skipped. updateFansListView posts to _handler to
 * rebuild the rows and pass both lists to the adapter. initData creates this class's own
 * userSaving.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.FanAdapter;
import io.dcloud.H5AF334AE.model.Fan;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FanListActivity extends BaseActivity {
    public ListView listView;
    FanAdapter fanAdapter;
    List<Fan> fans = new ArrayList<Fan>();
    List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();
    UserSaving userSaving;
    /**
     * This starts empty and stays empty unless the login check passes and the follower request
     * succeeds.
     */
    List<Followers> followers = new ArrayList<>();
    public SlideDataObject slideDataObject;
    String otherUserId;
    CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_list);
        initData();
        initView();
        loadDataFromNet();
    }

    public void initData() {
        otherUserId = getIntent().getStringExtra("OTHER_USER_ID_KEY");
        userSaving = new UserSaving(this);
        fanAdapter = new FanAdapter(this, supporterData, fans);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        listView = (ListView) findViewById(R.id.xList);
        listView.setAdapter(fanAdapter);
    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                getFollowers();
            }

        }).start();
    }

    public void getFollowers() {
        try {
            // When this check fails, followers keeps its empty list and only the fan list is
            // loaded.
            if (isLogin(this, false, "粉丝列表")) {
                String url = getString(R.string.url_get_followers);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + userSaving.getUser().getId());
                String resultJson = BaseHttpClient.doGetRequest(url, params);
                followers = JsonUtils.getFollowers(resultJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            return;
        } finally {
            getSupporters();
        }

    }

    public void getSupporters() {
        String url = getString(R.string.url_fan_list);
        Map<String, String> params = new HashMap<String, String>();
        // A blank extra means the logged-in user's own fans are loaded.
        if (StringUtils.isBlank(otherUserId)) {
            params.put("userId", "" + userSaving.getUser().getId());
        } else {
            params.put("userId", otherUserId);
        }
        String resultJson = BaseHttpClient.doGetRequest(url, params);
        fans = JsonUtils.getFans(resultJson);
        updateFansListView();
    }

    public void updateFansListView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty fan list leaves the earlier rows and adapter data unchanged; the
                // dialog is dismissed either way.
                if (fans != null && fans.size() > 0) {
                    supporterData.clear();
                    for (int i = 0; i < fans.size(); i++) {
                        Fan fan = fans.get(i);
                        Map<String, String> supporterItem = new HashMap<String, String>();
                        supporterItem.put(fanAdapter.from[0], fan.getUserName());
                        supporterData.add(supporterItem);
                    }
                    // Followers are handed over before the fans and before notifyDataSetChanged,
                    // so both are in place when the list redraws.
                    fanAdapter.setFollowers(followers);
                    fanAdapter.setFans(fans);
                    fanAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        });
    }
}
