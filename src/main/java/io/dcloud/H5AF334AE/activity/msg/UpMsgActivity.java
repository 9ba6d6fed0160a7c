/*
 * Shows the current user's like notifications as a paged XListView. onCreate builds the views and
 * dialog, then loadDataFromNet requests page pageNum of "like_message_list" on a worker thread and
 * stores the parsed UpMsgList. On the UI thread it appends that page's items to upMsgData and
 * refreshes the adapter. Pulling up calls loadData, which asks for the next page only while fewer
 * items are held than the total count and canLoad is true; pulling down clears the list and starts
 * again from page one.
 */
package io.dcloud.H5AF334AE.activity.msg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.UpMsgListAdapter;
import io.dcloud.H5AF334AE.model.UpMsg;
import io.dcloud.H5AF334AE.model.UpMsgList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 消息中心-点赞通知界面
* */
public class UpMsgActivity extends BaseActivity{

    XListView xList;
    UpMsgListAdapter upMsgListAdapter;
    UpMsgList upMsgList;
    /**
     * Items of every page loaded so far; the adapter is built over this list and notified after
     * each change.
     */
    List<UpMsg> upMsgData = new ArrayList<>();

    /**
     * False while a request is pending or after the last page; onLoad sets it back to true.
     */
    public boolean canLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmsg);
        // initView must come first, because loadDataFromNet shows the progress dialog created
        // there.
        initView();
        loadDataFromNet();
    }

    int pageNum = 1;

    public void initView(){
        progressDialog = new CommonProgressDialog(this);
        xList = (XListView)findViewById(R.id.xList);
        // Light grey divider, one pixel high.
        xList.setDivider(new ColorDrawable(Color.parseColor("#C0C0C0")));
        xList.setDividerHeight(1);
        upMsgListAdapter = new UpMsgListAdapter(this,upMsgData);
        xList.setAdapter(upMsgListAdapter);
        xList.setOnItemClickListener(xListItemClick);
        // Load-more starts enabled because canLoad is true at this point.
        xList.setPullLoadEnable(canLoad);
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
                params.put("service","like_message_list");
                params.put("my_user_id",userSaving.getUser().getId());
                // pageNum starts at 1, rises by one for each load started from loadData and
                // returns to 1 on refresh.
                params.put("current_page",pageNum + "");
                final String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                // Each response replaces this field, so it holds only the latest page plus the
                // total count that loadData checks.
                upMsgList = JsonUtils.getUpMsgList(resultJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each page is appended to the list the adapter shares, on the UI thread
                        // just before the adapter is notified.
                        upMsgData.addAll(upMsgList.getUpMsgList());
                        progressDialog.dismiss();
                        // onLoad runs before the end-of-list check so that, on the last page, the
                        // false set for canLoad is not undone by onLoad's true.
                        onLoad();
                        if(upMsgData.size()>0){
                            upMsgListAdapter.notifyDataSetChanged();
                            // getCount() is the total, so the accumulated list is compared with
                            // it. For example, pages of 10 and 2 with a count of 12 stop loading.
                            if(upMsgData.size()>=upMsgList.getCount()){
                                canLoad = false;
                                xList.setPullLoadEnable(canLoad);
                            }
                        }else{
                            // An empty list after appending means the first page brought nothing,
                            // so load-more is turned off and the user is told there are no like
                            // notices.
                            canLoad = false;
                            xList.setPullLoadEnable(canLoad);
                            ShowMessageUtils.show(UpMsgActivity.this,"没有点赞通知");
                        }
                    }
                });
            }
        }).start();
    }

    XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh clears the list and reloads page one.
            canLoad = false;
            pageNum = 1;
            upMsgData.clear();
            upMsgListAdapter.notifyDataSetChanged();
            // Load-more is turned back on because an earlier end of list may have disabled it.
            xList.setPullLoadEnable(true);
            loadDataFromNet();
        }

        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    /**
     * 加载数据
     */
    public void loadData(){
        // Before the first response upMsgList is still null, so a pull-up does nothing.
        if(upMsgList!=null && upMsgList.getUpMsgList()!=null) {
            // For example, with a count of 12 and 12 items held, load-more is turned off and the
            // last-page message is shown; onLoad then stops the footer animation.
            if(upMsgData.size()!=0 && upMsgData.size()>=upMsgList.getCount()){
                canLoad = false;
                xList.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(this,"已经是最后一页...");
                onLoad();
            }else {
                if (canLoad) {
                    canLoad = false;
                    pageNum += 1;
                    loadDataFromNet();
                    // canLoad is set back to true once the response has been handled.
                } else {
                    // Reached while a request is pending, since canLoad stays false until its
                    // response is handled.
                    ShowMessageUtils.show(this, "数据正在加载...");
                }
            }
        }
    }

    /**
     * Ends the pull-down and pull-up animations and allows the next load; called from each
     * response and from loadData's last-page branch.
     */
    public void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }

}
