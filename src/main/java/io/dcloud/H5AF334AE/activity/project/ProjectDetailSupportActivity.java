/*
 * Shows the supporters of the project in the "PROJECT_KEY" extra. A single worker thread first
 * fetches the current user's follower list, then the project's supporters. It then posts to the
 * main thread to build one display row per supporter and hands both lists to the adapter. A failed
 * follower request is printed and skipped; the supporters are still fetched. Pull-up paging stays
 * off and no list listener is set, so the list loads once when the activity is created.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.os.Bundle;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.ProjectDetailSupporterAdapter2;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.Supporter;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持列表
 *
 */
public class ProjectDetailSupportActivity extends BaseActivity {
    ProjectDetailSupporterAdapter2 supporterAdapter;
    /**
     * Supplies the current user's id for the follower request.
     */
    UserSaving userSaving;
    CommonProgressDialog progressDialog;
    Project project;
    public XListView xListView;
    List<Supporter> supporters = new ArrayList<>();
    List<Map<String, String>> supporterData = new ArrayList<>();
    List<Followers> followers = new ArrayList<>();
    public SlideDataObject slideDataObject;
    /**
     * Starts false and is not changed here, so the list's pull-up load stays disabled.
     */
    public boolean canLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_support);
        initData();
        initView();
        loadDataFromNet();
    }

    public void initData() {
        userSaving = new UserSaving(this);
        project = (Project) getIntent().getSerializableExtra("PROJECT_KEY");
        supporterAdapter = new ProjectDetailSupporterAdapter2(this, supporterData, supporters);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        xListView = (XListView) findViewById(R.id.xList);
        xListView.setAdapter(supporterAdapter);
        xListView.setPullLoadEnable(canLoad);

    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both requests run one after the other on this one thread, followers first.
                getFollowers();
            }
        }).start();
    }

    /**
     * The finally block makes getSupporters run even if the follower request or its parsing
     * throws. In that case followers keeps its previous value, which starts as an empty list.
     */
    public void getFollowers() {
        try {
            String url = getString(R.string.url_get_followers);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", "" + userSaving.getUser().getId());
            String resultJson = BaseHttpClient.doGetRequest(url, params);
            followers = JsonUtils.getFollowers(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getSupporters();
        }
    }

    public void getSupporters() {
        String url = getString(R.string.url_get_supporter);
        Map<String, String> params = new HashMap<String, String>();
        params.put("topId", project.getId());
        String resultJson = BaseHttpClient.doGetRequest(url, params);
        // The supporter list is replaced outright, not appended to.
        supporters = JsonUtils.getSupporters(resultJson);
        updateSupportersListView();
    }

    /**
     * Switches to the main thread, dismisses the dialog and, for a non-empty list, rebuilds
     * supporterData from scratch.
     */
    public void updateSupportersListView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed either way; only a non-empty list updates the adapter.
                progressDialog.dismiss();
                if (supporters != null && supporters.size() > 0) {
                    supporterData.clear();
                    for (int i = 0; i < supporters.size(); i++) {
                        Supporter supporter = supporters.get(i);
                        Map<String, String> supporterItem = new HashMap<String, String>();
                        supporterItem.put(ProjectDetailSupporterAdapter2.from[0], supporter.getUserName());
                        // The amount and the order price are each formatted through string
                        // resources, and the add time is shown as a day.
                        supporterItem.put(ProjectDetailSupporterAdapter2.from[1], getString(R.string.supporer_num_text, supporter.getAllamount()));
                        supporterItem.put(ProjectDetailSupporterAdapter2.from[2], getString(R.string.supporer_money_text2, supporter.getAllorderPrice()));
                        supporterItem.put(ProjectDetailSupporterAdapter2.from[3], StringUtils.getFormatDayFromMillis(supporter.getAddTime()));
                        supporterData.add(supporterItem);
                    }
                    // The adapter gets the followers together with the supporters, alongside the
                    // display rows.
                    supporterAdapter.setFollowers(followers);
                    supporterAdapter.setSupporters(supporters);
                    supporterAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
