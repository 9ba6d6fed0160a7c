/*
 * Shows a pull-to-refresh grid of Goods for one tab, fetched page by page from the "goods_list"
 * service with goods_type set to the tab name. A pull from the top clears the grid and reloads
 * page 1; a pull from the bottom goes through loadData, which stops once the loaded items reach
 * the server's count. loadDataFromNet sends the request on a worker thread, then on the UI thread
 * appends the page and passes collectNum to the host AllGoodsActivity. goodsData is the list the
 * adapter was built with, so it is only changed in place.
 */
package io.dcloud.H5AF334AE.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.AllGoodsActivity;
import io.dcloud.H5AF334AE.adpter.GoodsFragmentListAdapter;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.ObjectList;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//商品页面
public class GoodsFragment extends BaseFragment {

    PullToRefreshGridView gridView;
    GoodsFragmentListAdapter goodsFragmentListAdapter;
    /**
     * Static, so it is shared by all instances: each newInstance call replaces it, and adapters
     * created after that call get the newest callback.
     */
    public static OnGoodsNumSaveChange numSaveChange;

    public static final String TAG = "GoodsFragment";

    Map<String, Object> dataMap = new HashMap<String, Object>();
    List<Goods> goodsData = new ArrayList<>();
    /**
     * The last page's parsed result; loadData compares its count with the number of items loaded.
     */
    ObjectList goodsList;

    String selectTabName;
    String selectTabId;
    String selectTabPosition;

    int pageNum = 1;

    String collectNum;

    /**
     * Stays true until the first request starts and is read through isNeedLoading().
     */
    boolean isNeedLoading = true;

    ImageView noDataPic;

    public static GoodsFragment newInstance(String selectTabName, final String selectTabId, OnGoodsNumSaveChange numSaveChangeItem) {
        GoodsFragment goodsFragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectTabName", selectTabName);
        bundle.putString("selectTabId", selectTabId);
        goodsFragment.setArguments(bundle);

        numSaveChange = numSaveChangeItem;
        return goodsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initData();
        View view = inflater.inflate(R.layout.fragment_goods, container, false);

        gridView = (PullToRefreshGridView) view.findViewById(R.id.goods_fragment_gridview);
        // Both pull directions are enabled. The header reloads page 1 and the footer calls loadData.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("释放以加载");// 上拉达到一定距离时，显示的提示

        gridView.setOnRefreshListener(refresh);

        goodsFragmentListAdapter = new GoodsFragmentListAdapter(getActivity(), goodsData, numSaveChange);
        gridView.setAdapter(goodsFragmentListAdapter);

        progressDialog = new CommonProgressDialog(getActivity());

        // gridView, progressDialog and selectTabName are only set in this method, so
        // loadDataFromNet needs onCreateView to have run first.
        selectTabName = (String) getArguments().get("selectTabName");
        selectTabId = getArguments().getString("selectTabId");

        noDataPic = (ImageView) view.findViewById(R.id.noDataPic);

        return view;
    }

    PullToRefreshBase.OnRefreshListener<GridView> refresh = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // With no network, the pull is ended straight away so the indicator does not hang.
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                ShowMessageUtils.show(getActivity(), getString(R.string.network_is_not_ok_text));
                onLoad();
            } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // The grid is emptied before the new request. onLoad ends the pull at once, and
                // the progress dialog covers the wait for the response.
                clearData();
                goodsFragmentListAdapter.notifyDataSetChanged();
                loadDataFromNet();
                onLoad();
            } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                loadData();
            }
        }
    };

    public void loadData() {
        // Before any page has arrived there is no count to compare with, so the pull just ends.
        if (goodsList == null || goodsList.getObjectList() == null) {
            onLoad();
            return;
        }
        // An empty list never ends paging. For example, 20 items loaded with count 20 shows the
        // last-page message.
        if (goodsData.size() != 0 && goodsData.size() >= goodsList.getCount()) {
            ShowMessageUtils.show(getActivity(), "已经是最后一页...");
            onLoad();
        } else {
            pageNum++;
            loadDataFromNet();
            onLoad();
        }
    }

    public void loadDataFromNet() {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            ShowMessageUtils.show(getActivity(), getString(R.string.network_is_not_ok_text));
        } else {
            isNeedLoading = false;
            Log.i(TAG, "loadDataFromNet");
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = getString(R.string.url_base);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("service", "goods_list");
                    params.put("goods_type", selectTabName);
                    params.put("current_page", "" + pageNum);
                    if (UserUtils.isLogin(getActivity(), false, "所有商品页面")) {
                        params.put("my_user_id", UserUtils.getLoginUser(getActivity()).getId());
                    }
                    String resultJson = BaseHttpClient.doPostWithSignRequest(url, params);
                    Log.i(TAG, resultJson);
                    // The parsed map holds the page under "goodsList" and the saved count under
                    // "collectNum".
                    dataMap = JsonUtils.getGoodsList(resultJson);
                    goodsList = (ObjectList) dataMap.get("goodsList");
                    final List<Goods> pageGoods = goodsList.getObjectList();
                    collectNum = (String) dataMap.get("collectNum");
                    final Activity activity = getActivity();
                    // A fragment no longer attached to an activity posts nothing.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Items are appended on the UI thread because the adapter reads
                            // goodsData there.
                            goodsData.addAll(pageGoods);
                            progressDialog.dismiss();
                            ((AllGoodsActivity) activity).setCollectedNum(collectNum);
                            // An empty result hides the grid and shows noDataPic instead.
                            if (goodsData.size() > 0) {
                                noDataPic.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                                goodsFragmentListAdapter.notifyDataSetChanged();
                            } else {
                                ShowMessageUtils.show(activity, "没有数据");
                                noDataPic.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public void onLoad() {
        gridView.onRefreshComplete();
    }

    public void initData() {
    }


    /**
     * Resets to page 1 and sets the count to 0 with goodsList pointing at the emptied goodsData,
     * so a loadData before the next response sees size 0 and goes on paging.
     */
    public void clearData() {
        pageNum = 1;
        goodsData.clear();
        if (goodsList != null) {
            goodsList.setCount(0);
            goodsList.setObjectList(goodsData);
        }
    }

    public boolean isNeedLoading() {
        return isNeedLoading;
    }

    public interface OnGoodsNumSaveChange {
        public void onNumChange(boolean isSaved);
    }
}
