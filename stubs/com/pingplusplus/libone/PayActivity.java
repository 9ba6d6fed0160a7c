// Stand-in for Ping++'s one-step pay page com.pingplusplus.libone.PayActivity. It shows the bill
// (extras bill, url, order_no, amount) with a button per channel switched on by SHOW_CHANNEL_*.
// Billing is not rebuilt: choosing a channel starts a stand-in payment that answers this
// activity's onActivityResult with request code 1, RESULT_OK and pay_result = standInAnswer,
// which is "fail" (plus error_msg / extra_msg), so a payment never goes through. Only a test sets
// standInAnswer to "success" (or "cancel"). backMessage hands the outcome to the caller as result
// code 101 with extras "result" and "code", and closes; the back key does so with the outcome of
// the last payment here ("user cancel", 0 when none was made).
package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.PingppLog;

import io.dcloud.H5AF334AE.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends Activity {

	public static boolean SHOW_CHANNEL_WECHAT = false;
	public static boolean SHOW_CHANNEL_ALIPAY = false;

	/** pay_result of the stand-in payment. Stays "fail" in the app; tests alone may change it. */
	public static String standInAnswer = "fail";

	/** pay_result the last payment started here answered with; null before any payment. */
	private String answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String bill = intent.getStringExtra("bill");
		String url = intent.getStringExtra("url");
		String orderNo = intent.getStringExtra("order_no");
		int amount = intent.getIntExtra("amount", 0);
		PingppLog.d("bill " + bill + ", charge url " + url);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		ImageView returnBtn = new ImageView(this);
		returnBtn.setId(R.id.returnBtn);
		returnBtn.setImageResource(android.R.drawable.ic_menu_revert);
		root.addView(returnBtn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addLine(root, itemNames(bill));
		addLine(root, "订单号：" + orderNo);
		addLine(root, "金额：" + String.format("%.2f", amount / 100d) + " 元");
		if (SHOW_CHANNEL_WECHAT) {
			addChannel(root, "微信支付", "wx");
		}
		if (SHOW_CHANNEL_ALIPAY) {
			addChannel(root, "支付宝", "alipay");
		}
		setContentView(root);
	}

	private static String itemNames(String bill) {
		StringBuilder names = new StringBuilder();
		try {
			JSONArray display = new JSONObject(bill).getJSONArray("display");
			for (int i = 0; i < display.length(); i++) {
				if (i > 0) {
					names.append("，");
				}
				names.append(display.getJSONObject(i).optString("name"));
			}
		} catch (Exception e) {
			PingppLog.d("unreadable bill: " + bill);
		}
		return names.toString();
	}

	private void addLine(LinearLayout root, String text) {
		TextView line = new TextView(this);
		line.setGravity(Gravity.CENTER);
		line.setText(text);
		root.addView(line);
	}

	private void addChannel(LinearLayout root, String label, final String channel) {
		Button button = new Button(this);
		button.setText(label);
		button.setTag(channel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(channel);
			}
		});
		root.addView(button);
	}

	/** The stand-in payment: answers request code 1 once the click has been handled. */
	private void pay(String channel) {
		final String result = standInAnswer;
		answered = result;
		final Intent data = new Intent();
		data.putExtra("pay_result", result);
		if (!"success".equals(result) && !"cancel".equals(result)) {
			data.putExtra("error_msg", "支付渠道未接入");
			data.putExtra("extra_msg", "channel " + channel);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onActivityResult(1, RESULT_OK, data);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (answered == null || "cancel".equals(answered)) {
			backMessage("user cancel", 0);
		} else if ("success".equals(answered)) {
			backMessage("pay_successed", 1);
		} else {
			backMessage(answered, -1);
		}
	}

	public void backMessage(String result, int code) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("code", code);
		setResult(101, intent);
		finish();
	}
}
