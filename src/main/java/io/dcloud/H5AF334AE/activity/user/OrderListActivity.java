/*
 * Shows the saved user's orders in a pull-to-refresh list that loads one page at a time.
 * loadDataFromNet fetches page pageNum on a background thread. Page 1 replaces slideDataObject and
 * later pages are appended to its list. updateOrderListView then rebuilds the rows on the UI
 * thread and calls onLoad. canLoad works as a busy flag: refresh and load-more clear it before
 * starting a request and onLoad sets it back, so a gesture made while a page is loading is ignored
 * or answered with a wait message.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.OrderListListAdapter;
import io.dcloud.H5AF334AE.model.Order;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {
    public XListView listView;
    public SlideDataObject slideDataObject;
    OrderListListAdapter oderListListAdapter;
    CommonProgressDialog progressDialog;
    TextView noDataView;

    /**
     * Orders are held as Object because they come from SlideDataObject; they are cast to Order
     * when rows are built.
     */
    List<Object> orders = new ArrayList<Object>();
    List<Map<String, String>> supporterData = new ArrayList<Map<String, String>>();

    /**
     * True while no page request is running.
     */
    public boolean canLoad = true;
    /**
     * Page to request next; refresh resets it to 1 and load-more adds 1.
     */
    int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initData();
        initView();
        loadDataFromNet();
    }

    public void initData() {
        oderListListAdapter = new OrderListListAdapter(this, supporterData, orders);
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        noDataView = (TextView) findViewById(R.id.noDataView);
        listView = (XListView) findViewById(R.id.xList);
        listView.setAdapter(oderListListAdapter);
        listView.setPullLoadEnable(canLoad);
        listView.setXListViewListener(itemListPush);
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
        String url = getString(R.string.url_my_order_list);
        Map<String,String> params = new HashMap<String, String>();
        params.put("uid", userSaving.getUser().getUid());
        params.put("key", userSaving.getUser().getKey());
        params.put("page", pageNum + "");
        String resultJson = BaseHttpClient.doGetRequest(url, params);
        SlideDataObject slideDataObjectTemp = JsonUtils.getOrders2(resultJson);
        // Page 1 replaces everything, so a refresh drops the old rows. Later pages append, for
        // example 10 held plus a page of 10 gives 20.
        if (pageNum == 1) {
            this.slideDataObject = slideDataObjectTemp;
        } else {
            this.slideDataObject.getObjects().addAll(slideDataObjectTemp.getObjects());
        }
        updateOrderListView();
    }

    public void updateOrderListView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // orders points at the accumulated list, so every loaded row is rebuilt, not just
                // the newest page.
                orders = OrderListActivity.this.slideDataObject.getObjects();
                if (orders != null && orders.size() > 0) {
                    supporterData.clear();
                    for (int i = 0; i < orders.size(); i++) {
                        Order order = (Order) orders.get(i);
                        Map<String, String> supporterItem = new HashMap<String, String>();
                        supporterItem.put(OrderListListAdapter.from[0], order.getNumber());
                        supporterData.add(supporterItem);
                    }
                    oderListListAdapter.setDatas(orders);
                    oderListListAdapter.notifyDataSetChanged();
                }else{
                    // When no orders are held, the list is hidden and the empty-state text is
                    // shown.
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
                // Stops both spinners and sets canLoad back to true.
                onLoad();
                //统计
                AnalyticsUtil.userEventOrderList(OrderListActivity.this);
            }
        });
    }

    public void loadData() {
        if (null!=this.slideDataObject&&this.slideDataObject.getObjects() != null ) {
            // Loading stops once the held count reaches count. For example, with count 25, holding
            // 30 stops here, while holding 20 requests the next page.
            if(this.slideDataObject.getObjects().size() != 0 && this.slideDataObject.getObjects().size() >= this.slideDataObject.count){
                canLoad = false;
                listView.setPullLoadEnable(canLoad);
                ShowMessageUtils.show(this, "已经是最后一页...");
                onLoad();
            }else if (canLoad) {
                canLoad = false;
                pageNum = pageNum+1;
                loadDataFromNet();
                // onLoad runs from updateOrderListView once the request returns. It stops the
                // spinners and sets canLoad back to true.
            } else {
                ShowMessageUtils.show(this, "数据正在加载...");
            }
        }
    }

    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-down reloads page one; pull-up goes through loadData for the next page.
            _handler.postDelayed(new Runnable() {
                public void run() {
                    // While a load is running, a refresh only stops its spinner and starts
                    // nothing.
                    if (canLoad) {
                        canLoad = false;
                        pageNum = 1;
                        // Pull-up is turned back on because a refresh restarts at page 1, even if
                        // the last page had turned it off.
                        listView.setPullLoadEnable(true);
                        loadDataFromNet();
                    } else {
                        listView.stopRefresh();
                    }
                }
            }, 500);
        }

        @Override
        public void onLoadMore() {
            // After the same 500 ms delay as refresh, loadData does the last-page and busy checks.
            _handler.postDelayed(new Runnable() {
                public void run() {
                    loadData();
                }
            }, 500);
        }
    };

    /**
     * Runs after every response and on the last-page path in loadData.
     */
    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        canLoad = true;
    }
}
