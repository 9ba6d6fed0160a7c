// Stand-in for Ping++'s com.pingplusplus.libone.PaySucessedActivity: the "paid" screen
// (layout pingpp_pay_sucessed with returnBtn and textview_total_money, filled by the subclass).
package com.pingplusplus.libone;

import android.app.Activity;
import android.os.Bundle;

import io.dcloud.H5AF334AE.R;

public class PaySucessedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpp_pay_sucessed);
	}
}
