/*
 * Shows the detail of one order passed in through the intent and lets the user pay it. On start
 * the order number is sent to the server on a worker thread, and the parsed reply replaces `order`
 * before `updateView` fills the text views on the UI thread. Tapping submit first fetches fresh
 * account info into `userInfo`, then `pay()` either sends the full price to Pingxx or opens
 * `OrderAmountDialog` with the balance. Confirming that dialog runs `callBack`, which pays from
 * the balance via `payorderByYuE` or sends only the shortfall to Pingxx. The Pingxx result comes
 * back in `onActivityResult`, and any successful path hides the submit button through
 * `paySuccess`.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Order;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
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
 *         用户中心 订单详情
 */
public class UserOrderDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller must put the `Order`; `initData` reads it.
	 */
	public final static String ORDER_KEY = "ORDER_KEY";
	/**
	 * Starts as the intent's order, of which only the number is used, and is then replaced by the
	 * server's parsed detail in `getOrderInfo`.
	 */
	Order order;
	/**
	 * Filled from the account request on each submit tap and read afterwards by `pay()` and
	 * `callBack`.
	 */
	User userInfo;
	
	public final static int ORDERDETAIL_CODE=1000; 
	
	TextView orderNum;
	TextView orderStatus;
	TextView orderShoppingReturn;
	TextView orderFaQi;
	TextView orderZc;
	TextView orderDh;
	TextView orderDz;
	TextView orderBz;
	TextView orderSl;
	TextView orderDj;
	TextView orderYf;
	TextView orderAll;
	Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_detail);
		// Order matters: `initView` creates `progressDialog`, which `loadDataFromNet` shows, and
		// `getOrderInfo` needs the `order` set by `initData`.
		initData();
		initView();
		loadDataFromNet();
	}

	
	/**
	 * 参数 初始化
	 */
	public void initData() {
		order = (Order) getIntent().getSerializableExtra(ORDER_KEY);
	}

	/**
	 * 界面初始化
	 */
	public void initView() {
		progressDialog = new CommonProgressDialog(this);
		orderNum = (TextView) findViewById(R.id.orderNum);
		
		orderStatus = (TextView) findViewById(R.id.orderStatus);
		orderShoppingReturn = (TextView) findViewById(R.id.orderShoppingReturn);
		orderFaQi = (TextView) findViewById(R.id.orderFaQi);
		orderZc = (TextView) findViewById(R.id.orderZc);
		orderDh = (TextView) findViewById(R.id.orderDh);
		orderDz = (TextView) findViewById(R.id.orderDz);
		orderBz = (TextView) findViewById(R.id.orderBz);
		orderSl = (TextView) findViewById(R.id.orderSl);
		orderDj = (TextView) findViewById(R.id.orderDj);
		orderYf = (TextView) findViewById(R.id.orderYf);
		orderAll = (TextView) findViewById(R.id.orderAll);
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		
		submitBtn.setOnClickListener(submitBtnClick);
	}
	
	
	/**
	 *  订单明细数据加载
	 */
	public void loadDataFromNet() {
		// Shown on the UI thread before the worker starts; the UI runnable in `getOrderInfo`
		// dismisses it on both the failure and success paths.
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				getOrderInfo();
			}
		}).start();
	}
	
	public void getOrderInfo(){
		String url = getString(R.string.url_order_info);
		Map<String,String> params=new HashMap<String,String>();
		params.put("uid", userSaving.getUser().getUid());
		params.put("key", userSaving.getUser().getKey());
		params.put("orderno", order.getNumber());
		String resultJson=BaseHttpClient.doGetRequest(url, params);
		// The worker overwrites the field before posting, so the UI runnable below reads the fresh
		// detail.
		order = JsonUtils.getOrderDetail(resultJson);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed request or reply parses to an order without project, pledge or maker.
				if(order.getProject() == null || order.getPledge() == null || order.getMaker() == null){
					progressDialog.dismiss();
					submitBtn.setVisibility(View.GONE);
					ShowMessageUtils.show(UserOrderDetailActivity.this, "获取订单信息失败！");
					return;
				}
				updateView();
			}
		});
	}
	
	/**
	 *  更新界面
	 */
	public void updateView(){
		progressDialog.dismiss();
		AnalyticsUtil.userEventOrderInfo(this, order.getProject().getP_name(), order.getPledge().getTittle(),order.getNumber());
		orderNum.setText(order.getNumber());
		// The status code is mapped to a label: 0 awaiting confirmation, 1 awaiting payment, 2
		// paid, 3 cancelled, 4 refunded, 5 completed. Any other value leaves the label as the
		// layout set it.
		if("0".equals(order.getFitness())){
			orderStatus.setText("待确认");
		}
		if("1".equals(order.getFitness())){
			orderStatus.setText("待付款");
		}
		if("2".equals(order.getFitness())){
			orderStatus.setText("已付款");
		}
		if("3".equals(order.getFitness())){
			orderStatus.setText("已取消");
		}
		if("4".equals(order.getFitness())){
			orderStatus.setText("已退款");
		}
		if("5".equals(order.getFitness())){
			orderStatus.setText("已完成");
		}
		orderShoppingReturn.setText(order.getPledge().getIntroduction());
		orderFaQi.setText(order.getMaker().getName());
		orderZc.setText(order.getContact());
		orderDh.setText(order.getTel());
		orderDz.setText(order.getAddess());
		orderBz.setText(order.getSaleRemark());
		orderSl.setText(order.getAmount());
		orderDj.setText(order.getP_price());
		orderYf.setText(order.getPostage());
		orderAll.setText(order.getP_fullprice());
		// Paying is offered only for codes 0 and 1; every other status hides the button.
		if("0".equals(order.getFitness()) ||"1".equals(order.getFitness())  ){
			submitBtn.setVisibility(View.VISIBLE);
		}else{
			submitBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 提交 按扭 点击事件 线程
	 */
	View.OnClickListener submitBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fresh account info is fetched before each payment so the balance comparison uses the
			// current value; if the request throws, pay() is never called and a failure message is shown.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String url = getString(R.string.url_myinfo);
						Map<String,String> params=new HashMap<String,String>();
						params.put("uid", savingUser.getUid());
						params.put("key", savingUser.getKey());
						String returnJson=BaseHttpClient.doPostRequest(url, params);
						// Assigned on the worker thread; `pay()` then runs on the UI thread. If
						// the reply parses with no id, the check at the top of `pay()` shows the
						// failure message.
						userInfo = JsonUtils.getUserInfo(returnJson);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
									pay();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ShowMessageUtils.show(UserOrderDetailActivity.this, "获取账户信息失败！");
							}
						});
					}
				}
			}).start();
			
		}
	};
	
	/**
	 * Kept in a field so that `callBack` can dismiss the dialog that `pay()` opened.
	 */
	OrderAmountDialog orderAmountDialog;
	/**
	 * Runs when the user confirms in the dialog, comparing the account balance with the order's
	 * full price.
	 */
	OrderAmountDialog.OrderAmountDialogCallBackInterface callBack =  new OrderAmountDialog.OrderAmountDialogCallBackInterface(){

		@Override
		public void callback() {
			if(orderAmountDialog != null){
				orderAmountDialog.dismiss();
			}
			// Parsed with `paseDouble`, with 0 passed as its fallback argument.
			double orderPriceD = StringUtils.paseDouble(order.getP_fullprice(), 0);
			// Example: balance 60 against price 50 pays entirely from the balance. Balance 30
			// against price 50 sends "20.0" to Pingxx, because string concatenation of a double
			// keeps the decimal.
			if(userInfo.getBalance() >= orderPriceD){//余额足够支付
				payorderByYuE();
			}else{//余额 不足 调起 支付窗
				PingxxPayUtils.pay(UserOrderDetailActivity.this, order.getProject().getP_name(), order.getNumber(), ""+(orderPriceD - userInfo.getBalance()));
			}
		}
		
	};
	
	/**
	 *  支付 调用支付窗口
	 */
	public void pay(){
		// Guards against both a failed request, which leaves `userInfo` null, and a reply without
		// an account id.
		if(userInfo == null || !StringUtils.isNotBlank(userInfo.getId())){
			ShowMessageUtils.show(UserOrderDetailActivity.this, "获取账户信息失败！");
			return;
		}
		// A zero balance skips the dialog and sends the full price string straight to Pingxx.
		if(userInfo.getBalance() == 0){//0 余额
			PingxxPayUtils.pay(this, order.getProject().getP_name(), order.getNumber(), order.getP_fullprice());
			return;
		}
		// Example: price 50 and balance 30 give 20, shown with `account_balance_msg_text`. Balance
		// 80 gives -30, shown as 30 with `account_balance_msg_text_1`.
		Double  payMoney = StringUtils.paseDouble(order.getP_fullprice(), 0) - userInfo.getBalance();//订单金额-用户可用余额
		String mgs ;
		if(payMoney >=0){
			mgs = getString(R.string.account_balance_msg_text, StringUtils.formatDoubleToString1(payMoney));
		}else{
			mgs = getString(R.string.account_balance_msg_text_1, StringUtils.formatDoubleToString1(Math.abs(payMoney)));
		}
		// The arguments are the balance line, the remaining-amount message, the cancel label and
		// the confirm label; confirming triggers `callBack`.
		orderAmountDialog = new OrderAmountDialog(this,callBack,getString(R.string.account_balance_text, StringUtils.formatDoubleToString1(userInfo.getBalance())),mgs,getString(R.string.cancel),getString(R.string.confirmation_pay_text));
		orderAmountDialog.show();
	}
	
	/**
	 *  用 用户余额支付
	 */
	public void payorderByYuE(){
		// Every branch of the worker dismisses this dialog again.
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = getString(R.string.url_payorder);
					Map<String,String> params=new HashMap<String,String>();
					params.put("uid", savingUser.getUid());
					params.put("key", savingUser.getKey());
					params.put("orderNo", order.getNumber());
					String returnJson=BaseHttpClient.doPostRequest(url, params);
					JSONObject reJson = new JSONObject(returnJson);
					// Only status 1 counts as paid. Any other status, a reply without `status`, or
					// unparsable JSON all end in "付款失败" (payment failed).
					int status=reJson.getInt("status");
					if(1==status){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								ShowMessageUtils.show(UserOrderDetailActivity.this, "付款成功");
								AnalyticsUtil.userEventPay(UserOrderDetailActivity.this, order.getProject().getP_name(), order.getTitle());
								paySuccess();
							}
						});
					}else{
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ShowMessageUtils.show(UserOrderDetailActivity.this, "付款失败");
								progressDialog.dismiss();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ShowMessageUtils.show(UserOrderDetailActivity.this, "付款失败");
							progressDialog.dismiss();
						}
					});
				}
			}
		}).start();
	}
	
	/** 
	 * 	支付成功后隐藏提交按钮
	 */
	public void paySuccess(){
		submitBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on `resultCode`, not `requestCode`. Only 101 is handled, and the message is
		// built from the reply's result string and code.
		switch (resultCode) {
		case 101:
			ShowMessageUtils.show(this, PingxxPayUtils.msgBuss(data.getExtras().getString("result"),data.getExtras().getInt("code")));
			// A message is shown for every result, but only "pay_successed" hides the submit
			// button.
			if("pay_successed".equals(data.getExtras().getString("result"))){
				paySuccess();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
