/*
 * Shows a project's pledge tiers as a list. The Project arrives under SUPPORT_PLEDGE, and
 * setPledgeData turns each Pledge into a map of formatted strings keyed by
 * DetailPledgeAdapter.from. The adapter is built on that same list plus the project, so initData
 * must run before initView attaches it.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.os.Bundle;
import android.widget.ListView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.DetailPledgeAdapter;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.model.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportListActivity extends BaseActivity {

    ListView supportList;

    DetailPledgeAdapter detailPledgeAdapter;
    public static final String SUPPORT_PLEDGE = "SUPPORT_PLEDGE";

    Project projectObject;
    /**
     * Passed by reference to the adapter, so the rows filled here are the rows the list shows.
     */
    List<Map<String, String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_list);
        initData();
        initView();
    }

    public void initData(){
        projectObject = (Project) getIntent().getSerializableExtra(SUPPORT_PLEDGE);
        setPledgeData();
        detailPledgeAdapter = new DetailPledgeAdapter(this
                , R.layout.project_detail_pledge2, data, projectObject);
    }

    public void initView(){
        supportList = (ListView) findViewById(R.id.supportList);
        supportList.setAdapter(detailPledgeAdapter);
    }


    public void setPledgeData(){
        // With no project or no pledges, data stays empty and the list shows no rows.
        if (projectObject != null && projectObject.getPledges() != null) {
            data.clear();
            for (int i = 0; i < projectObject.getPledges().size(); i++) {
                Pledge pledge = projectObject.getPledges().get(i);
                Map<String, String> pledgeItem = new HashMap<>();
                // Keys from[0] through from[4] must match the order the adapter binds them to
                // views.
                pledgeItem.put(DetailPledgeAdapter.from[0], getString(R.string.supporer_money_text, pledge.getPrice()));


                // A quantity of exactly "0" shows the no-limit text. Any other string fills the
                // remaining-count template, so "5" is shown through supporer_last_text with 5.
                if("0".equals(pledge.getQuantity())){
                    pledgeItem.put(DetailPledgeAdapter.from[1], getString(R.string.supporer_num_no_limit_text));
                } else {
                    pledgeItem.put(DetailPledgeAdapter.from[1], getString(R.string.supporer_last_text, pledge.getQuantity()));
                }

                pledgeItem.put(DetailPledgeAdapter.from[2], pledge.getIntroduction());
                pledgeItem.put(DetailPledgeAdapter.from[3], getString(R.string.shipping_days_text, pledge.getShipping_days()));
                pledgeItem.put(DetailPledgeAdapter.from[4], getString(R.string.supporered_templet_text, pledge.getBuy_amount()));
                data.add(pledgeItem);
            }
        }
    }
}
