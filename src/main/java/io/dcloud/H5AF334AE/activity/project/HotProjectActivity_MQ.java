/*
 * Shows the hot-projects page through adapters rather than built views. initData gives
 * projectDatas one empty list per showProType label, so initView can set the list adapter before
 * any data arrives. loadDataFromNet posts the signed hot_projects request on a worker thread, then
 * on the UI thread shows the totals, replaces both adapters with ones built from the parsed
 * dataMap and loads the bottom image. Tapping a grid cell opens HotProjectGroupActivity with the
 * name and class from two parallel arrays at that position.
 */
package io.dcloud.H5AF334AE.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.MoreTypeListAdapter;
import io.dcloud.H5AF334AE.adpter.ShowProListAdapter;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.MyGridView;
import io.dcloud.H5AF334AE.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotProjectActivity_MQ extends BaseActivity {

    TextView totalMoney;
    TextView totalSupport;
    MyListView showProListView;
    MyGridView moreTypeGridView;
    ImageView bottomImg;

    ShowProListAdapter showProListAdapter;
    MoreTypeListAdapter moreTypeListAdapter;

    /**
     * Labels for the project list rows; their count sets how many placeholder lists initData
     * creates.
     */
    String[] showProType = new String[]{"热门众筹","智能硬件","虚拟现实","机器人","设计"};
    List<List<Project>> projectDatas = new ArrayList<List<Project>>();

    /**
     * This log tag reads HotProjectActivity, so the response logs of this screen appear under that
     * name.
     */
    final String TAG = "HotProjectActivity";
    Map<String,Object> dataMap = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotproject);

        initData();
        initView();
        loadDataFromNet();
    }

    /**
     * 初始化数据
     */
    public void initData(){
        //为项目每个条目创建对象
        for (int i=0;i<showProType.length;i++){
            // Placeholders only: once loading finishes, projectDatas is replaced by the parsed
            // list instead of these being filled.
            projectDatas.add(new ArrayList<Project>());
        }
    }

    /**
     * 初始化ui
     */
    public void initView(){
        progressDialog = new CommonProgressDialog(this);
        totalMoney = (TextView)findViewById(R.id.hp_totalmoney_value);
        totalSupport = (TextView)findViewById(R.id.hp_totalsupport_value);

        showProListView = (MyListView)findViewById(R.id.hp_showpro_listview);

        showProListView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        showProListView.setDividerHeight(20);

        showProListAdapter = new ShowProListAdapter(this,showProType,projectDatas);
        showProListView.setAdapter(showProListAdapter);


        moreTypeGridView = (MyGridView)findViewById(R.id.hp_showpro_moretype_gridview);

        moreTypeGridView.setAdapter(moreTypeListAdapter);

        moreTypeGridView.setOnItemClickListener(moreTypeItemClick);

        bottomImg = (ImageView)findViewById(R.id.hp_showpro_bottomimg);
    }

    /**
     * moreTypeName and moreTypeClass are parallel: a tap at grid position p sends moreTypeName[p]
     * and moreTypeClass[p], so position 9 sends class all. The two arrays must stay in step with
     * each other and with the order of the grid items.
     */
    String[] moreTypeName = new String[]{"智能硬件","飞行器","虚拟现实","机器人","未来科技","创客空间","酷玩","设计","艺术","推荐"};
    String[] moreTypeClass = new String[]{"1","13","16","14","12","3","15","2","17","all"};
    List<String> branchImg = new ArrayList<String>();
    List<String> branchName = new ArrayList<String>();
    /**
     * 从网络获取数据
     */
    public void loadDataFromNet(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.url_base);
                Map<String,String> params = new HashMap<String, String>();
                params.put("service","hot_projects");

                String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                Log.i(TAG,resultJson);
                dataMap = JsonUtils.getHotProject(resultJson);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before the views are filled, so an exception below
                        // happens with the dialog already gone.
                        progressDialog.dismiss();

                        // Cast to Long, so the parser must store Long values under these keys, or
                        // a ClassCastException is raised on the UI thread.
                        totalMoney.setText((Long) dataMap.get("totalMoney")+"");
                        totalSupport.setText((Long) dataMap.get("totalSupport")+"");

                        // A new adapter is built because projectDatas now refers to the parsed
                        // list, not the placeholder list the first adapter holds.
                        projectDatas = (List<List<Project>>)dataMap.get("projectData");
                        showProListAdapter = new ShowProListAdapter(HotProjectActivity_MQ.this, showProType, projectDatas);
                        showProListView.setAdapter(showProListAdapter);

                        branchImg = (List<String>) dataMap.get("branchImgs");
                        branchName = (List<String>) dataMap.get("branchNames");
                        moreTypeListAdapter = new MoreTypeListAdapter(HotProjectActivity_MQ.this,branchName,branchImg);
                        moreTypeGridView.setAdapter(moreTypeListAdapter);

                        ImageLoader.getInstance().displayImage((String) dataMap.get("bottomPhotoUrl"),bottomImg, Constant.IMG_OPTIONS_NO_DEFAULT);


                    }
                });
            }
        }).start();
    }

    /**
     * 更多分类点击事件
     */
    AdapterView.OnItemClickListener moreTypeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Started through CommonUtils.startSubActivity; HotProjectGroupActivity reads
            // proTypeName and proClass from the extras.
            Intent intent = new Intent(HotProjectActivity_MQ.this,HotProjectGroupActivity.class);
            intent.putExtra("proTypeName",moreTypeName[position]);
            intent.putExtra("proClass",moreTypeClass[position]);
            CommonUtils.startSubActivity(HotProjectActivity_MQ.this, intent);
        }
    };
}
