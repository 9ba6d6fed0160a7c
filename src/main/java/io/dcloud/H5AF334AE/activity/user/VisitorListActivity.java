/*
 * Shows a list of visitors for either the signed-in user or another user whose id arrives in the
 * intent. onCreate wires the adapter and list, then loadDataFromNet starts one background thread.
 * That thread fetches the followers of the signed-in user (only when logged in), then always
 * fetches the visitor list. updateFansListView then posts the visitor rows and the follower list
 * to the adapter through _handler. The fans, followers and supporterData fields are shared between
 * that thread and the posted runnable. supporterData is the same list object the adapter was built
 * with, so it is filled in place rather than replaced.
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

public class VisitorListActivity extends BaseActivity {

    FanAdapter fanAdapter;

    public ListView listView;

    List<Fan> fans = new ArrayList<Fan>();
    List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();
    List<Followers> followers = new ArrayList<Followers>();

    public SlideDataObject slideDataObject;


    UserSaving userSaving;

    CommonProgressDialog progressDialog;

    String  otherUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_list);
        initData();
        initView();
        loadDataFromNet();
    }

    public void initData(){
        // A blank or absent extra later makes getSupporters ask for the signed-in user's own
        // visitors instead.
        otherUserId = getIntent().getStringExtra("OTHER_USER_ID_KEY");
        userSaving = new UserSaving(this);
        // The adapter keeps supporterData and the current fans list; fans is later replaced by a
        // new list, so the fresh one is handed over through setFans.
        fanAdapter = new FanAdapter(this, supporterData, fans);
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(this);
        listView = (ListView) findViewById(R.id.xList);
        listView.setAdapter(fanAdapter);
    }

    public void loadDataFromNet() {
        progressDialog.show();
        // Both requests run on this thread in sequence, so the follower list is in place before
        // the visitor rows are built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getFollowers();
            }
        }).start();
    }

    public void getFollowers(){
        try{
            // Without a login the followers request is skipped and followers stays as it was, but
            // the visitor request still runs from the finally block.
            if (isLogin(this, false, "来访者列表")) {
                String url = getString(R.string.url_get_followers);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + userSaving.getUser().getId());
                String resultJson = BaseHttpClient.doGetRequest(url, params);
                followers = JsonUtils.getFollowers(resultJson);
            }
        }catch(Exception e){
            e.printStackTrace();
            // The dialog is dismissed here on failure, yet getSupporters still runs afterwards and
            // dismisses it again when its update is posted.
            progressDialog.dismiss();
        }finally{
            getSupporters();
        }
    }

    public void getSupporters(){
        String url = getString(R.string.url_visitor_list);
        Map<String, String> params = new HashMap<String, String>();
        // Example: no extra gives userId equal to the signed-in id; an extra such as "42" queries
        // user 42 instead.
        if(StringUtils.isBlank(otherUserId)){
            params.put("userId", "" + userSaving.getUser().getId());
        }else{
            params.put("userId", otherUserId);
        }
        String resultJson = BaseHttpClient.doGetRequest(url, params);
        fans = JsonUtils.getVisitors(resultJson);
        updateFansListView();
    }

    public void updateFansListView(){
        // The update runs through _handler, so the list rows and adapter are changed off the
        // network thread.
        _handler.post(new Runnable(){
            @Override
            public void run() {
                // On a null or empty result the previous rows stay on screen and only the dialog
                // is closed.
                if(fans != null && fans.size() > 0){
                    supporterData.clear();
                    for(int i = 0;i < fans.size();i++){
                        Fan fan = fans.get(i);
                        Map<String, String> supporterItem = new HashMap<String, String>();
                        // Each row map holds just the user name under the adapter's first key; the
                        // adapter receives the full Fan objects separately.
                        supporterItem.put(FanAdapter.from[0], fan.getUserName());
                        supporterData.add(supporterItem);
                    }
                    fanAdapter.setFollowers(followers);
                    fanAdapter.setFans(fans);
                    fanAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        });
    }

}
