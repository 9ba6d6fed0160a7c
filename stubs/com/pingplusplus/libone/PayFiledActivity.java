// Stand-in for Ping++'s com.pingplusplus.libone.PayFiledActivity: the "payment failed" screen
// (layout pingpp_pay_filed with returnBtn and textview_total_money), showing the amount extra
// (in fen) in yuan.
package com.pingplusplus.libone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;

public class PayFiledActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpp_pay_filed);
		TextView amountTextView = (TextView) findViewById(R.id.textview_total_money);
		amountTextView.setText(String.format("%.2f", getIntent().getIntExtra("amount", 0) / 100d));
	}
}
