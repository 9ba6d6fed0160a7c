/*
 * Shows the system-notice list in an XListView backed by systemMsgData. onCreate fills that list
 * with two fixed sample entries in initData before initView builds the adapter over it, so both
 * rows appear on first display. loadData compares the size of the page list in systemMsgList with
 * its total count to decide whether another page is requested. onLoad ends the pull animations and
 * sets canLoad back to true.
 */
package io.dcloud.H5AF334AE.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.SystemMsgListAdapter;
import io.dcloud.H5AF334AE.model.SystemMsg;
import io.dcloud.H5AF334AE.model.SystemMsgList;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 消息中心-系统推送界面
* */
public class SystemMsgActivity extends BaseActivity{

    XListView xList;
    SystemMsgListAdapter systemMsgListAdapter;
    SystemMsgList systemMsgList;
    /**
     * The list passed to the adapter; initData fills it before the adapter is made.
     */
    List<SystemMsg> systemMsgData = new ArrayList<>();

    /**
     * True when a further page may be requested; loadData sets it false before starting a load and
     * onLoad sets it back to true.
     */
    public boolean canLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmsg);
        // initData must run first so the adapter is built over a list that already holds the
        // sample rows.
        initData();
        initView();
    }

    /**
     * Page number of the next request; starts at 1, and loadData adds one before each further
     * load.
     */
    int pageNum = 1;

    public void initData(){
        //mock
        SystemMsg systemMsg = new SystemMsg();
        systemMsg.setDate("2016年6月19日");
        systemMsg.setStatus("支付成功");
        systemMsg.setTime("6月19日 2:00");
        systemMsg.setPayments("￥49.00");
        systemMsg.setOrderNo("48051607490901");
        systemMsg.setPayTime("2015-09-09 18:16:08");
        systemMsg.setSupportPro("联想NEW GLASS智能眼镜");
        systemMsg.setPromptMsg("");
        systemMsgData.add(systemMsg);
        systemMsg = new SystemMsg();
        systemMsg.setDate("2016年6月10日");
        systemMsg.setStatus("众筹成功");
        systemMsg.setTime("6月19日 10:23");
        systemMsg.setPromptMsg("您支持的项目“联想NEW GLASS智能眼镜”在规定的时间内众筹成功!");
        systemMsgData.add(systemMsg);
    }

    public void initView(){
        xList = (XListView)findViewById(R.id.xList);
        xList.setDividerHeight(1);
        // Pull-to-refresh is switched back on after the adapter is set, so in the end only
        // load-more stays off.
        xList.setPullRefreshEnable(false);
        xList.setPullLoadEnable(false);
        xList.setPullLoadEnable(false);
        systemMsgListAdapter = new SystemMsgListAdapter(this,systemMsgData);
        xList.setAdapter(systemMsgListAdapter);
        xList.setOnItemClickListener(xListItemClick);
        xList.setPullRefreshEnable(true);
        xList.setXListViewListener(itemListPush);
    }

    AdapterView.OnItemClickListener xListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    };

    /**
     * 加载内容
     */
    public void loadDataFromNet(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = getString(R.string.url_base);
                final Map<String, String> params = new HashMap<>();
                if(true){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // On the UI thread the dialog is closed; a non-empty list refreshes
                            // the adapter, while an empty one turns load-more off and shows a
                            // no-notice message.
                            if (systemMsgData.size() > 0) {
                                systemMsgListAdapter.notifyDataSetChanged();
                                if (systemMsgList.getSystemMsgList().size() >= systemMsgList.getCount()) {
                                    canLoad = false;
                                    xList.setPullLoadEnable(canLoad);
                                }
                            } else {
                                canLoad = false;
                                xList.setPullLoadEnable(canLoad);
                                ShowMessageUtils.show(SystemMsgActivity.this,"没有系统推送");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * 加载数据
     */
    public void loadData(){
        // Nothing happens until a page result is held in systemMsgList.
        if(systemMsgList !=null && systemMsgList.getSystemMsgList()!=null) {
            // A non-empty page list that has reached the total count means the last page; for
            // example 12 items with a count of 12 disables load-more and shows the last-page
            // message.
            if(systemMsgList.getSystemMsgList().size()!=0 && systemMsgList.getSystemMsgList().size() >= systemMsgList.getCount()){
                canLoad = false;
                xList.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(this,"已经是最后一页...");
                onLoad();
            }else {
                // canLoad false means a load is in progress, so a second pull only shows the busy
                // message.
                if (canLoad) {
                    canLoad = false;
                    pageNum += 1;
                    loadDataFromNet();
                    onLoad();
                } else {
                    ShowMessageUtils.show(this,"数据正在加载...");
                }
            }
        }
    }

    /**
     * Stops both XListView animations and allows the next load.
     */
    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }
}
