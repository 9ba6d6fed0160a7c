/*
 * Shows the order page for one pledge of a crowdfunding project, creates the order on the server
 * and then collects payment. The Project arrives as an Intent extra, and the chosen pledge is
 * picked out of it. A background request loads the user's profile into userInfo, which drives the
 * address block and supplies the contact fields for the create-order request. After the server
 * accepts an order, payMoney either pays the whole price through PingxxPayUtils or offers the
 * account balance through OrderAmountDialog. The orderno and orderPrice fields carry the order
 * between the create step, the balance dialog callback and the jump to UserOrderDetailActivity.
 */
package io.dcloud.H5AF334AE.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.activity.user.UserOrderDetailActivity;
import io.dcloud.H5AF334AE.model.Order;
import io.dcloud.H5AF334AE.model.Pledge;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.DensityUtil;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.PingxxPayUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.OrderAmountDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支持项目的订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * The pledge selected on the previous page, taken from projectObject in initData; price,
     * postage, quantity and photo are read from it.
     */
    Pledge pledge;
    Project projectObject;
    /**
     * Replaced on a worker thread by getLatestMyInfo. It is null until that request returns, and
     * it is updated in place by the editor result in onActivityResult.
     */
    User userInfo;

    /**
     * editeLayout1 shows the saved receiver details and editeLayout2 prompts for them;
     * getLatestMyInfo and onActivityResult set exactly one of the two visible.
     */
    LinearLayout editeLayout1, editeLayout2;
    TextView editeBtn;
    TextView confirmBtn;
    TextView receiverName, receiverPhone, receiverAddress;
    ImageView orderPic;
    TextView orderTittle, orderCompany, orderMoney, orderDesc, orderLast, projectNum, remark2Input, orderProjectNum2, shipmentMoney;
    TextView allMoney;

    ImageButton numDeleteBtn;
    ImageButton numAddBtn;
    EditText remarkInput;


    /**
     * Selectors passed to numAction by the minus and plus buttons.
     */
    public final int TYPE_DELETE = 0;
    public final int TYPE_ADD = 1;

    /**
     * Intent extra key under which the caller passes the serialized Project.
     */
    public static final String SUPPORT_PLEDGE = "SUPPORT_PLEDGE";
    /**
     * Request code used when opening ReceivingInfoActivity to edit the receiver details.
     */
    public static final int ORDERDETAIL_CODE = 1000;
    /**
     * Kept in a field so the dialog callback can dismiss the dialog it belongs to.
     */
    OrderAmountDialog orderAmountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order_detail);
        // initData must run before initView, because initView reads pledge and projectObject to
        // fill every label.
        initData();
        initView();
        // Starts the profile fetch last, so the views it updates already exist.
        getLatestMyInfo();
    }

    /**
     * 获取从上个页面传递过来的项目对象
     */
    public void initData() {
        // The Project is passed Serializable under SUPPORT_PLEDGE, and getSelectPledgeIndex picks
        // which of its pledges this order is for.
        projectObject = (Project) getIntent().getSerializableExtra(SUPPORT_PLEDGE);
        pledge = projectObject.getPledges().get(projectObject.getSelectPledgeIndex());
    }

    /**
     * 初始化试图
     */
    public void initView() {
        //等待框
        progressDialog = new CommonProgressDialog(this);

        //用户信息完整时显示收货信息模块
        editeLayout1 = (LinearLayout) findViewById(R.id.editeLayout1);
        editeBtn = (TextView) findViewById(R.id.editeBtn);
        editeBtn.setOnClickListener(editeBtnClick);
        receiverName = (TextView) findViewById(R.id.receiverName);
        receiverPhone = (TextView) findViewById(R.id.receiverPhone);
        receiverAddress = (TextView) findViewById(R.id.receiverAddress);

        //如果用户信息不完整则显示编辑模块|2
        editeLayout2 = (LinearLayout) findViewById(R.id.editeLayout2);
        editeLayout2.setOnClickListener(editeBtnClick);

        //回报项图片
        orderPic = (ImageView) findViewById(R.id.orderPic);
        // Loads the pledge photo. If that load fails, the listener below falls back to the project
        // photo.
        ImageLoader.getInstance().displayImage(pledge.getPhoto(), orderPic, Constant.IMG_OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                //如果加载失败则加载项目默认图片
                int width = DensityUtil.dip2px(OrderDetailActivity.this, 120);
                // The fallback image is sized to the pixel width DensityUtil returns for 120 dp,
                // with height at 0.75 of that (4:3). For example, 240 px wide gives 180 px high.
                orderPic.getLayoutParams().width = width;
                orderPic.getLayoutParams().height = (int) (width * 0.75);
                ImageLoader.getInstance().displayImage(projectObject.getP_photo(), orderPic, Constant.IMG_OPTIONS);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        //回报项标题
        orderTittle = (TextView) findViewById(R.id.orderTittle);
        orderTittle.setText(projectObject.getP_name());
        //回报项发布者
        orderCompany = (TextView) findViewById(R.id.orderCompany);
        orderCompany.setText(projectObject.getCreater().getUserName());
        //回报项金额
        orderMoney = (TextView) findViewById(R.id.orderMoney);
        orderMoney.setText(getString(R.string.money_text, pledge.getPrice()));
        //回报项说明
        orderDesc = (TextView) findViewById(R.id.orderDesc);
        orderDesc.setText(pledge.getIntroduction());

        //剩余名额
        orderLast = (TextView) findViewById(R.id.orderLast);
        // A quantity of "0" shows the no-limit text. Any other value shows quantity minus 1,
        // counting the one unit selected by default; for example, "10" shows 9. paseInt falls back
        // to 0 when the text cannot be parsed.
        if ("0".equals(pledge.getQuantity()))
            orderLast.setText(getString(R.string.supporer_num_no_limit_2_text));
        else
            orderLast.setText(getString(R.string.supporer_templet_last_text, StringUtils.paseInt(pledge.getQuantity(), 0) - 1));

        //减户按钮
        numDeleteBtn = (ImageButton) findViewById(R.id.orderProjectNumDeleteBtn);
        numDeleteBtn.setOnClickListener(numDeleteBtnClick);
        //户数
        projectNum = (TextView) findViewById(R.id.orderProjectNum);
        // The count starts at 1. numAction parses this text on every tap and sends it as "amount"
        // when the order is created.
        projectNum.setText("1");
        //加户按钮
        numAddBtn = (ImageButton) findViewById(R.id.orderProjectNumAddBtn);
        numAddBtn.setOnClickListener(numAddBtnClick);
        //回报项说明2
        remarkInput = (EditText) findViewById(R.id.remarkInput);
        remark2Input = (TextView) findViewById(R.id.remark2Input);
        // The note text is built from the project's end time, formatted from millis, and the
        // project's total money.
        remark2Input.setText(getString(R.string.order_remark_templet_text, StringUtils.getFormatTimeFromMillis(projectObject.getP_endtime()), projectObject.getP_total_money()));
        //户数2
        orderProjectNum2 = (TextView) findViewById(R.id.orderProjectNum2);
        orderProjectNum2.setText(getString(R.string.order_num, 1));

        //总金额
        allMoney = (TextView) findViewById(R.id.allMoney);
        // The initial total is one unit plus postage, added as floats and concatenated to a
        // string. For example, price "25.5" and postage "10" give "35.5".
        allMoney.setText(getString(R.string.money_text, (Float.parseFloat(pledge.getPrice()) + Float.parseFloat(pledge.getPostage())) + ""));
        //确认按钮 Generating an order
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(confirmBtnClick);
        //运费
        shipmentMoney = (TextView) findViewById(R.id.shipmentMoney);
        shipmentMoney.setText(getString(R.string.money_text, pledge.getPostage()));
    }

    /**
     * 确定按钮点击事件
     */
    View.OnClickListener confirmBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isLogin decides whether the order may be created; when it returns false, nothing is
            // sent.
            if (!isLogin(OrderDetailActivity.this, true, "订单详情"))
                return;
            progressDialog.show();
            // The create-order request runs off the UI thread. Every outcome, including
            // exceptions, hops back through runOnUiThread to dismiss the progress dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //请求api
                        String url = getString(R.string.url_createorder);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", savingUser.getUid());
                        params.put("key", savingUser.getKey());
                        params.put("pledgeid", pledge.getId() + "");
                        params.put("amount", projectNum.getText().toString());
                        // Receiver contact, phone and address come from userInfo as loaded by
                        // getLatestMyInfo or edited via onActivityResult, not from the labels.
                        params.put("contact", userInfo.getTrueName());
                        params.put("tel", userInfo.getMobile());
                        params.put("addess", userInfo.getAddess());
                        params.put("introduction", remarkInput.getText().toString());
                        String returnJson = BaseHttpClient.doPostRequest(url, params);

                        // JsonUtils.getOrderResultInfo returns a map with status, msg, orderno and
                        // orderPrice. If the status cannot be cast to int, the catch block only
                        // dismisses the dialog and shows no message.
                        Map<String, Object> returnMap = JsonUtils.getOrderResultInfo(returnJson);
                        int status = (int) returnMap.get("status");
                        final String msg = (String) returnMap.get("msg");
                        if (1 == status) {
                            //支持项目
                            AnalyticsUtil.crowdfundingEventConfirmOrder(OrderDetailActivity.this, projectObject.getP_name(), pledge.getTittle());
                            //显示支付订单的页面
                            final String orderno = (String) returnMap.get("orderno");
                            // Payment uses the server's orderPrice for the order, not the total
                            // computed on this page.
                            final String orderPrice = (String) returnMap.get("orderPrice");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // payMoney is called on the UI thread because it may show a
                                    // dialog.
                                    payMoney(orderno, orderPrice);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(OrderDetailActivity.this, msg);
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
            }).start();
        }
    };
    /**
     * The order currently being paid, set in payMoney. The balance dialog callback and
     * orderDetailIntent read these fields.
     */
    String orderno;
    String orderPrice;

    /**
     * Chooses how to pay a created order. A balance of exactly 0.0 goes straight to
     * PingxxPayUtils. Otherwise a dialog shows the balance and either the amount still due or the
     * balance left over.
     */
    public void payMoney(String orderno, String orderPrice) {
        this.orderno = orderno;
        this.orderPrice = orderPrice;
        if (userInfo.getBalance() == 0.0) {
            callPingxxPay(orderno, orderPrice);
        } else {
            String mgs;
            // The difference is price minus balance. For price "50" and balance 20 it is 30, so
            // the message shows 30 due. For balance 80 it is -30, and the message shows the
            // absolute value, 30, using the second template.
            Double payMoney = StringUtils.paseDouble(orderPrice, 0) - userInfo.getBalance();
            if (payMoney >= 0.0)
                mgs = getString(R.string.account_balance_msg_text, StringUtils.formatDoubleToString1(payMoney));
            else
                mgs = getString(R.string.account_balance_msg_text_1, StringUtils.formatDoubleToString1(Math.abs(payMoney)));
            orderAmountDialog = new OrderAmountDialog(this, callBack, getString(R.string.account_balance_text, StringUtils.formatDoubleToString1(userInfo.getBalance())), mgs, getString(R.string.cancel), getString(R.string.confirmation_pay_text));
            orderAmountDialog.show();
        }
    }

    /**
     * Runs when the user confirms the balance dialog. It re-parses orderPrice and compares it with
     * the balance to choose between balance payment and a third-party payment for the remainder.
     */
    OrderAmountDialog.OrderAmountDialogCallBackInterface callBack = new OrderAmountDialog.OrderAmountDialogCallBackInterface() {
        @Override
        public void callback() {
            if (orderAmountDialog != null)
                orderAmountDialog.dismiss();
            double orderPriceD = StringUtils.paseDouble(orderPrice, 0);
            // When the balance covers the price, the order is paid from the balance alone.
            // Otherwise only the remainder is charged. For price 50 and balance 20, callPingxxPay
            // gets "30.0", since a double concatenated to a string keeps its decimal.
            if (userInfo.getBalance() >= orderPriceD)
                payorderByYuE();
            else
                callPingxxPay(orderno, (orderPriceD - userInfo.getBalance()) + "");
        }
    };

    /**
     * Pays the stored orderno from the account balance on a worker thread. Status 1 shows success,
     * logs the analytics event and opens the order detail. Any other status, or any exception such
     * as unparsable JSON, shows the failure message.
     */
    public void payorderByYuE() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //请求api
                    String url = getString(R.string.url_payorder);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", savingUser.getUid());
                    params.put("key", savingUser.getKey());
                    params.put("orderNo", orderno);
                    String returnJson = BaseHttpClient.doPostRequest(url, params);
                    // The response is parsed directly as JSON, and only its integer "status" field
                    // is read.
                    JSONObject jsonObject = new JSONObject(returnJson);
                    int status = jsonObject.getInt("status");
                    if (1 == status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ShowMessageUtils.show(OrderDetailActivity.this, "付款成功");
                                //支持项目
                                AnalyticsUtil.crowdfundingEventPay(OrderDetailActivity.this, projectObject.getP_name(), pledge.getTittle());
                                orderDetailIntent();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessageUtils.show(OrderDetailActivity.this, "付款失败");
                                progressDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowMessageUtils.show(OrderDetailActivity.this, "付款失败");
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Opens UserOrderDetailActivity with an Order built from just the stored number and price. It
     * then finishes this page, so going back does not return to the paid order form.
     */
    public void orderDetailIntent() {
        Order order = new Order();
        order.setNumber(orderno);
        order.setP_price(orderPrice);
        Intent in = new Intent(this, UserOrderDetailActivity.class);
        in.putExtra("ORDER_KEY", order);
        CommonUtils.startSubActivity(OrderDetailActivity.this, in);
        finish();
    }


    /**
     * 接收从编辑界面传来的值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 889/778 reloads the saved login user and fetches the profile again, as onCreate does.
        // This check is separate from the resultCode switch below, which looks only at resultCode
        // and ignores requestCode.
        if (889 == requestCode && 778 == resultCode) {
            // userSaving.read reloads the saved user before savingUser is replaced, so the next
            // profile request uses the fresh uid and key.
            userSaving.read();
            savingUser = userSaving.getUser();
            getLatestMyInfo();
        }
        // RESULT_OK here means new receiver details came back. 101 means a result with "result"
        // and "code" extras, turned into a message by PingxxPayUtils.msgBuss.
        switch (resultCode) {
            case RESULT_OK:
                // Copies only the name, phone, province, city, area and address fields into the
                // existing userInfo; its other fields, such as balance, are kept.
                User userInfoResult = (User) data.getExtras().getSerializable("USER_KEY");
                userInfo.setTrueName(userInfoResult.getTrueName());
                userInfo.setMobile(userInfoResult.getMobile());
                userInfo.setProvince(userInfoResult.getProvince());
                userInfo.setCity(userInfoResult.getCity());
                userInfo.setArea(userInfoResult.getArea());
                userInfo.setAddess(userInfoResult.getAddess());
                // The summary block is shown only when name, phone and address are all non-blank;
                // otherwise a message reports that no address is set.
                if (StringUtils.isNotBlank(userInfo.getTrueName()) && StringUtils.isNotBlank(userInfo.getMobile()) && StringUtils.isNotBlank(userInfo.getAddess())) {
                    editeLayout2.setVisibility(View.GONE);
                    editeLayout1.setVisibility(View.VISIBLE);

                    receiverName.setText(userInfo.getTrueName());
                    receiverPhone.setText(userInfo.getMobile());
                    receiverAddress.setText(userInfo.getAddess());
                } else
                    ShowMessageUtils.show(OrderDetailActivity.this, "没有设置地址信息");
                break;
            case 101:
                ShowMessageUtils.show(OrderDetailActivity.this, PingxxPayUtils.msgBuss(data.getExtras().getString("result"), data.getExtras().getInt("code")));
                // Only a result of "pay_successed" moves on to the order detail page; any other
                // result leaves the user here after the message.
                if ("pay_successed".equals(data.getExtras().getString("result"))) {
                    orderDetailIntent();
                }
                break;
        }
        // The base class still receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击编辑按钮后执行的操作，跳转到编辑页面
     */
    View.OnClickListener editeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The editor is opened with the current userInfo under "USER_KEY" and is expected to
            // return the edited User under the same key.
            Intent intent = new Intent(OrderDetailActivity.this, ReceivingInfoActivity.class);
            intent.putExtra("USER_KEY", userInfo);
            // Uses ORDERDETAIL_CODE as the request code, although the RESULT_OK branch above does
            // not check it.
            CommonUtils.startActivityForResult(OrderDetailActivity.this, intent, ORDERDETAIL_CODE);
        }
    };

    /**
     * 减户按钮点击事件
     */
    View.OnClickListener numDeleteBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            numAction(TYPE_DELETE);
        }
    };
    /**
     * 加户按钮点击事件
     */
    View.OnClickListener numAddBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            numAction(TYPE_ADD);
        }
    };

    /**
     * Hands the project name, order number and amount to PingxxPayUtils.pay. The amount may be the
     * full price or only what the balance does not cover.
     */
    public void callPingxxPay(String orderno, String orderPrice) {
        PingxxPayUtils.pay(OrderDetailActivity.this, projectObject.getP_name(), orderno, orderPrice);
    }

    /**
     * 具体加减按钮的执行内容
     *
     * @param type
     */
    public void numAction(int type) {
        // The count text is written only by initView and this method, so it always holds an
        // integer string.
        int num = Integer.parseInt(projectNum.getText().toString());
        int selectNum;
        if (type == TYPE_DELETE) {
            // The count never drops below 1; at 1, a minus tap only shows a message.
            if (num == 1) {
                ShowMessageUtils.show(OrderDetailActivity.this, "最少需要添加1个产品!");
                return;
            } else {
                selectNum = num - 1;
            }
        } else if (TYPE_ADD == type) {
            // A non-zero quantity caps the count. With quantity "5" and count 5, a plus tap is
            // refused. A quantity of "0" is never capped.
            if (!"0".equals(pledge.getQuantity()) && num >= Integer.parseInt(pledge.getQuantity())) {
                ShowMessageUtils.show(OrderDetailActivity.this, "剩余0个产品!");
                return;
            } else {
                selectNum = num + 1;
            }
        } else
            selectNum = 0;

        projectNum.setText(selectNum + "");

        // The remaining count is updated only for limited pledges. Quantity "10" with 3 selected
        // shows 7, matching the minus-one display set in initView.
        if (!"0".equals(pledge.getQuantity())) {
            orderLast.setText(getString(R.string.supporer_templet_last_text, StringUtils.paseInt(pledge.getQuantity(), 0) - selectNum));
        }

        // The total is the count times the unit price plus the postage, in float. Three units at
        // "25.5" with postage "10" give 86.5.
        float allMoneyNum = selectNum * Float.parseFloat(pledge.getPrice()) + Float.parseFloat(pledge.getPostage());
        allMoney.setText(getString(R.string.money_text, allMoneyNum + ""));

        // The second count label repeats the selected count through the order_num template.
        orderProjectNum2.setText(getString(R.string.order_num, selectNum));
    }

    /**
     * 从服务器获取最新的个人信息
     */
    public void getLatestMyInfo() {
        // Fetches the profile with the saved uid and key on a worker thread and assigns userInfo
        // directly from the parsed response. Exceptions are only printed, leaving the layouts as
        // they were.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //请求api
                    String url = getString(R.string.url_myinfo);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", savingUser.getUid());
                    params.put("key", savingUser.getKey());
                    String returnJson = BaseHttpClient.doPostRequest(url, params);

                    userInfo = JsonUtils.getUserInfo(returnJson);
                    // A null result, or one with a blank id, leaves the UI untouched, even though
                    // userInfo has already been replaced.
                    if (userInfo != null && StringUtils.isNotBlank(userInfo.getId())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same completeness test as in onActivityResult. A complete
                                // profile shows the summary block; otherwise the edit prompt is
                                // shown so the user can fill in the details.
                                if (StringUtils.isNotBlank(userInfo.getTrueName()) && StringUtils.isNotBlank(userInfo.getMobile()) && StringUtils.isNotBlank(userInfo.getAddess())) {
                                    editeLayout2.setVisibility(View.GONE);
                                    editeLayout1.setVisibility(View.VISIBLE);

                                    receiverName.setText(userInfo.getTrueName());
                                    receiverPhone.setText(userInfo.getMobile());
                                    receiverAddress.setText(userInfo.getAddess());
                                } else {
                                    editeLayout1.setVisibility(View.GONE);
                                    editeLayout2.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
