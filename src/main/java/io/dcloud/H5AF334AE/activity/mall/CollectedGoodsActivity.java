/*
 * Shows the signed-in user's collected goods in a paged list, fetching each page on a worker
 * thread and binding it on the UI thread. getDataAndAdapterData requests the page in pageNum. Page
 * 1 replaces slideDataObject, and later pages are appended to its objects, whose count field is
 * the total that ends paging. loadData advances pageNum on pull-up, guarded by canLoad, which
 * onLoad sets back to true. A tap opens the goods' page. A long press offers a dialog whose one
 * option sends a cancel request and, on success, removes the row and may reload from page 1.
 */
package io.dcloud.H5AF334AE.activity.mall;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.adpter.CollecetdGoodsAdapter;
import io.dcloud.H5AF334AE.model.Goods;
import io.dcloud.H5AF334AE.model.SlideDataObject;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ServiceRequestUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.UserUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.SimpleListDialogNoTittle;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我收藏的商品页面
 */
public class CollectedGoodsActivity extends BaseActivity {
    /**
     * 列表控件
     */
    XListView xList;
    /**
     * 适配器
     */
    CollecetdGoodsAdapter goodsAdapter;
    /**
     * 绑定的数据集合
     */
    List<Object> goodsData = new ArrayList<Object>();
    /**
     * 滑动页面数据
     */
    public SlideDataObject slideDataObject;
    /**
     * 判断是否加载数据
     */
    public boolean canLoad = true;
    /**
     * pageIndex
     */
    int pageNum = 1;
    /**
     * commonProgressDialog
     */
    CommonProgressDialog commonProgressDialog;
    /**
     * 长按取消收藏
     */
    SimpleListDialogNoTittle itemCanceDialog;
    /**
     * Index into goodsData of the row last long-pressed. It is set before the dialog opens and
     * read when the dialog's option is chosen, and stays -1 until the first long press.
     */
    int longClickIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_goods);
        initView();
        // 获取数据绑定适配器
        getDataAndAdapterData();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        commonProgressDialog = new CommonProgressDialog(this);
        xList = (XListView) this.findViewById(R.id.xList);
        goodsAdapter = new CollecetdGoodsAdapter(this, goodsData);
        xList.setAdapter(goodsAdapter);
        // Pull-up starts enabled because canLoad begins true. Pull-down refresh is off here and is
        // turned off again once every item is loaded.
        xList.setPullLoadEnable(canLoad);
        xList.setPullRefreshEnable(false);
        xList.setXListViewListener(itemListPush);
        xList.setOnItemLongClickListener(itemCancelAction);
        xList.setOnItemClickListener(itemClickAction);
    }

    /**
     * item的点击跳转
     */
    AdapterView.OnItemClickListener itemClickAction = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions run one ahead of goodsData indexes, so position 1 maps to goodsData
            // index 0; the long-press listener applies the same shift.
            Goods goodsItem = (Goods) goodsData.get(position - 1);

            // Opens the goods detail screen, passing the item's tbUrl under the key WEB_URL.
            CommonUtils.startActivity(CollectedGoodsActivity.this, GoodsDetailActivity.class, "WEB_URL", goodsItem.getTbUrl());
        }
    };
    /**
     * item长按取消收藏
     */
    AdapterView.OnItemLongClickListener itemCancelAction = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is built on the first long press and reused afterwards; only
            // longClickIndex changes between presses.
            if (itemCanceDialog == null) {
                itemCanceDialog = new SimpleListDialogNoTittle(CollectedGoodsActivity.this, itemCanceSelect, new String[]{"取消收藏"});
            }
            longClickIndex = position - 1;
            itemCanceDialog.show();
            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        }
    };

    /**
     * 点击事件
     */
    DialogInterface.OnClickListener itemCanceSelect = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The cancel request runs on a new thread. Both callbacks post their work through
            // runOnUiThread, so goodsData and the adapter only change on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ServiceRequestUtils.OnCompleteCall cancelCollect = new ServiceRequestUtils.OnCompleteCall() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goodsData.remove(longClickIndex);
                                    goodsAdapter.setGoodsData(goodsData);
                                    goodsAdapter.notifyDataSetChanged();
                                    // The server's later pages move up by one. While some are
                                    // still to load, the list loads again from page 1.
                                    slideDataObject.count -= 1;
                                    // Example: with 20 of 25 loaded, cancelling one leaves 19 of
                                    // 24, so the list reloads from page 1. With 5 of 5 loaded it
                                    // becomes 4 of 4, and no request is made.
                                    if (goodsData.size() < slideDataObject.count) {
                                        pageNum = 1;
                                        getDataAndAdapterData();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(final String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(CollectedGoodsActivity.this, msg);
                                }

                            });
                        }
                    };
                    // 取消收藏请求
                    Goods goodsItem = (Goods) goodsData.get(longClickIndex);
                    // The goods is read at longClickIndex on this worker thread. The request
                    // carries the logged-in user's id and the goods id.
                    ServiceRequestUtils.callCancelCollectGoodsReuqest(CollectedGoodsActivity.this, UserUtils.getLoginUser(CollectedGoodsActivity.this).getId(), goodsItem.getId(),
                            cancelCollect);
                }
            }).start();
        }
    };
    /**
     * 滑动监听试图加载数据
     */
    public XListView.IXListViewListener itemListPush = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Both pull gestures wait 500 ms on _handler before calling loadData, which decides
            // whether another page is fetched.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }

        @Override
        public void onLoadMore() {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The adapter info id is cast to int and, for menu item id 0, shown as a toast. Every case
        // then returns the superclass result.
        int goodsPosition = (int) info.id;

        switch (item.getItemId()) {
            case 0:
                Toast.makeText(this, goodsPosition + "", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 获取请求数据，并绑定到适配器
     */
    public void getDataAndAdapterData() {
        // The progress dialog is shown here and dismissed by both the success runnable and the
        // failure runnable.
        commonProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = CollectedGoodsActivity.this.getString(R.string.url_base);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("service", "goods_collect_list");
                    // On this path the user id comes from a UserSaving read on the worker thread;
                    // the cancel request uses UserUtils instead.
                    UserSaving userSaving = new UserSaving(CollectedGoodsActivity.this);
                    userSaving.read();
                    params.put("my_user_id", userSaving.getUser().getId());
                    params.put("current_page", pageNum + "");
                    String resultJson = BaseHttpClient.doPostWithSignRequest(urlString, params);
                    // A failed request gives no reply; the error path below keeps the page to retry.
                    if (resultJson == null) throw new Exception("no reply");
                    // The reply is parsed into one page held in a SlideDataObject. Any exception
                    // here goes to the catch block below, including the one thrown for a missing
                    // reply.
                    final SlideDataObject slideDataObjectTemp = JsonUtils.getSaveGoods(resultJson);

                    // 获取了数据之后，加入了刷新数据的动作
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // pageNum is read when the reply is handled on the UI thread, not when
                            // the request was sent.
                            if (pageNum == 1) {
                                slideDataObject = slideDataObjectTemp;
                            } else {
                                slideDataObject.getObjects().addAll(slideDataObjectTemp.getObjects());
                            }
                            commonProgressDialog.dismiss();
                            onLoad();
                            // goodsData is pointed at slideDataObject's object list and handed to
                            // the adapter. Taps and long presses then index the same list the
                            // adapter shows.
                            goodsData = slideDataObject.getObjects();
                            goodsAdapter.setGoodsData(goodsData);
                            goodsAdapter.notifyDataSetChanged();
                            // 如果大于等于集合总数，不让其继续加载数据
                            if (slideDataObject.getObjects().size() >= slideDataObject.count) {
                                // Both pull gestures are switched off once the loaded objects
                                // reach count.
                                xList.setPullRefreshEnable(false);
                                xList.setPullLoadEnable(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commonProgressDialog.dismiss();
                            // On failure a later page is stepped back by one so the next pull-up
                            // asks for it again. For example, a failed page 3 drops pageNum to 2,
                            // and loadData raises it to 3 once more; page 1 is left as is.
                            if (pageNum > 1) {
                                pageNum -= 1;
                            }
                            // onLoad stops both indicators and sets canLoad back to true, so a new
                            // pull-up is allowed after a failure.
                            onLoad();
                            ShowMessageUtils.show(CollectedGoodsActivity.this, "异常了，请重试");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 上拉加载数据，到最后一页时提示‘已经是最后一页’
     */
    public void loadData() {
        // Until a first page has been parsed there is no count to compare with, so pull gestures
        // do nothing.
        if (slideDataObject == null || slideDataObject.getObjects() == null) return;
        //判断是否到最后了
        if (!(slideDataObject.getObjects().size() != 0 && slideDataObject.getObjects().size() >= slideDataObject.count)) {
            // This branch is reached when the list is empty or holds fewer objects than count. For
            // example, 10 of 23 loaded fetches the next page, while 23 of 23 takes the last-page
            // branch below.
            if (canLoad) {
                // canLoad blocks a second request until the page arrives, when onLoad stops the
                // indicators and sets canLoad back to true.
                canLoad = false;
                pageNum += 1;
                getDataAndAdapterData();
            } else {
                ShowMessageUtils.show(CollectedGoodsActivity.this, "数据正在加载...");
            }
        } else {
            // On the last page pull-up is switched off and a notice is shown. onLoad then stops
            // the indicator and sets canLoad to true again, while pull-up stays disabled.
            canLoad = false;
            xList.setPullLoadEnable(canLoad);
            ShowMessageUtils.show(this, "已经是最后一页...");
            onLoad();
        }
    }

    /**
     * 视图加载完毕停止刷新
     */
    public void onLoad() {
        // Called after every reply, successful or failed, and on the last-page branch of loadData.
        xList.stopRefresh();
        xList.stopLoadMore();
        canLoad = true;
    }
}
