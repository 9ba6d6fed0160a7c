/*
 * Lists recommended makers with a checkbox per row and follows the checked ones in a single
 * request. loadDataFromNet posts the service name "recommend_maker_list" to the base URL on a
 * background thread. Back on the UI thread it rebuilds the row maps and hands the new user list to
 * the adapter. The adapter's selection map, keyed by row position, is written by the select-all
 * box and read by the complete button. The complete button joins the chosen ids and calls
 * ServiceRequestUtils off the main thread; on success the screen returns OnekeyGuanzActivityResult
 * and closes.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.OneKeyGzListAdapter;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnekeyGuanzActivity extends BaseActivity {
    /**
     * Request code a caller can start this screen with, paired with the result code returned after
     * a successful follow.
     */
    public static final int  OnekeyGuanzActivityRequest =9988;
    public static final int  OnekeyGuanzActivityResult =9985;
    TextView completeBtn;
    CheckBox guanzCheckAll;
    ListView hotList;
     /**
      * Positions in users match rows in data and keys in the adapter's selection map. All three
      * are indexed the same way.
      */
     List<User> users =new ArrayList<User>();
    OneKeyGzListAdapter gzListAdapter;
    List<Map<String, String>> data =new ArrayList<Map<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_guanzhu);
        initDate();
        initView();
        loadDataFromNet();
    }

    /**
     * Runs before initView so the adapter exists when hotList is attached.
     */
    public void initDate(){
        gzListAdapter = new OneKeyGzListAdapter(this,data, R.layout.maker_guanzhu_item,
                OneKeyGzListAdapter.from, OneKeyGzListAdapter.to,users);
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(this);
        completeBtn =(TextView) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(completeBtnClick);

        guanzCheckAll =(CheckBox) findViewById(R.id.guanzCheckAll);
        guanzCheckAll.setOnCheckedChangeListener(guanzCheckAllChangeListener);

        hotList = (ListView) findViewById(R.id.hotList);
        hotList.setAdapter(gzListAdapter);
    }

    View.OnClickListener completeBtnClick =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            List<String> userIds = new ArrayList<String>();
            // Selection keys are row positions and are used directly as indexes into users. For
            // example, {0:true, 1:false, 2:true} collects the ids of users 0 and 2.
            for (Integer i : gzListAdapter.getIsSelected().keySet()){
                boolean value = gzListAdapter.getIsSelected().get(i);
                if(value){
                    String id =users.get(i).getId();
                    userIds.add(id);
                }
            }
            if(userIds.size()>0){
                // StringUtils.listToString turns the selected ids into a single value sent as the
                // follow list.
                final String followUserIds = StringUtils.listToString(userIds);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ServiceRequestUtils.OnCompleteCall call =new ServiceRequestUtils.OnCompleteCall(){
                            // ServiceRequestUtils calls this on success. setResult runs before
                            // finish so the caller gets the code.
                            public void onSuccess(){
                                setResult(OnekeyGuanzActivityResult);
                                finish();
                            }

                            // The message is shown inside runOnUiThread because the toast has to
                            // appear on the UI thread.
                            public void onFail(final String msg){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(OnekeyGuanzActivity.this, msg);
                                    }
                                });
                            }
                        };
                        ServiceRequestUtils.callGuanzRequest(OnekeyGuanzActivity.this,savingUser.getId(), followUserIds,call);
                    }
                }).start();
            }else {
                ShowMessageUtils.show(OnekeyGuanzActivity.this, "请先选中关注的创客！");
            }
        }
    };

    CheckBox.OnCheckedChangeListener guanzCheckAllChangeListener =new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only positions 0 to users.size()-1 are marked. With no users loaded, the loop does
            // nothing and checking the box selects nothing.
            for (int i = 0; i < users.size(); i++) {
                gzListAdapter.getIsSelected().put(i, isChecked);
            }
            gzListAdapter.notifyDataSetChanged();
        }
    };


    public void loadDataFromNet(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = getString(R.string.url_base);
                    Map<String ,String> params = new HashMap<String, String>();
                    params.put("service", "recommend_maker_list");
                    String resultJson = BaseHttpClient.doPostWithSignRequest(urlString, params);
                    // users is replaced by a new list rather than filled in place, so the adapter
                    // is given the new list through setDatas below.
                    users = JsonUtils.getGzUsers(resultJson);
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // A null or empty result shows a message and leaves the list empty.
                            if (users != null && users.size() > 0) {
                                setData();
                                gzListAdapter.setDatas(users);
                                gzListAdapter.notifyDataSetChanged();
                            } else {
                                ShowMessageUtils.show(OnekeyGuanzActivity.this, "没有推荐的创客！！");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ShowMessageUtils.show(OnekeyGuanzActivity.this, "加载推荐创客失败，请稍后重试！");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds one map per user, in the same order as users: the name goes under from[0] and the
     * introduction under from[1].
     */
    public void setData(){
        data.clear();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put(OneKeyGzListAdapter.from[0], user.getName());
            itemMap.put(OneKeyGzListAdapter.from[1], user.getNtroduction());
            data.add(itemMap);
        }
    }
}
