/*
 * Lists projects for a user: bought projects by default, or the user's own projects when
 * ISMYSELLKEY is true. It uses the logged-in user unless OTHER_USER_ID_KEY names another user.
 * onCreate reads the extras, builds the views and starts a worker thread. getBuyProjects picks the
 * URL and uid and parses the response. updateFansListView then posts to _handler to copy the
 * projects into the adapter's rows.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.BuyProjectListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyProjectListActivity extends BaseActivity {
    /**
     * Boolean extra that switches the request to the my-project URL and, for another user, picks
     * the "sell" title.
     */
    public static final String ISMYSELLKEY = "ISMYSELLKEY";
    boolean isMySell;
    public ListView listView;
    /**
     * When blank, the logged-in user's uid is sent and the layout's own title is kept.
     */
    String otherUserId;

    CommonProgressDialog progressDialog;
    BuyProjectListAdapter projectListAdapter;

    TextView tittleView;

    List<Project> projects = new ArrayList<Project>();
    /**
     * Holds one row map per project with only its name under the adapter's first from key;
     * projects holds the full objects.
     */
    List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_project_list);
        initData();
        initView();
        loadDataFromNet();
    }

    public void initData() {
        isMySell = getIntent().getBooleanExtra(ISMYSELLKEY, false);
        otherUserId = getIntent().getStringExtra("OTHER_USER_ID_KEY");
        projectListAdapter = new BuyProjectListAdapter(this, supporterData, projects);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        tittleView = (TextView) findViewById(R.id.tittleView);
        // The title changes only when another user's list is being viewed.
        if (StringUtils.isNotBlank(otherUserId)) {
            if (isMySell) {
                tittleView.setText(getString(R.string.other_sell_project_list_text));
            } else {
                tittleView.setText(getString(R.string.other_buy_project_list_text));
            }
        }
        listView = (ListView) findViewById(R.id.xList);
        listView.setAdapter(projectListAdapter);
    }

    public void loadDataFromNet() {
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                getBuyProjects();
            }

        }).start();
    }

    public void getBuyProjects() {
        String url = getString(R.string.url_buy_project_list);
        if (isMySell) {
            url = getString(R.string.url_my_project_list);
        }
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isBlank(otherUserId)) {
            params.put("uid", userSaving.getUser().getUid());
        } else {
            params.put("uid", otherUserId);
        }

        String resultJson = BaseHttpClient.doGetRequest(url, params);
        // projects is replaced on the worker thread and read later by the runnable posted to
        // _handler.
        projects = JsonUtils.getProjects(resultJson);
        updateFansListView();
    }

    public void updateFansListView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty result leaves the earlier rows in place; only the dialog is
                // dismissed.
                if (projects != null && projects.size() > 0) {
                    supporterData.clear();
                    for (int i = 0; i < projects.size(); i++) {
                        Project project = projects.get(i);
                        Map<String, String> supporterItem = new HashMap<String, String>();
                        supporterItem.put(BuyProjectListAdapter.from[0], project.getP_name());
                        supporterData.add(supporterItem);
                    }
                    // The adapter gets both the full projects and the name rows, which were
                    // rebuilt from scratch above.
                    projectListAdapter.setDatas(projects);
                    projectListAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        });
    }
}
