/*
 * Wraps the library's payment activity and routes its outcome. onStart stores the order number and
 * amount from the launching intent. When the payment screen returns on request 1, success opens
 * the success screen as request 102, cancel reports straight back, and any other result opens the
 * failure screen as request 103 with the error message. Returning from either result screen calls
 * the inherited backMessage with a status string and code.
 */
package io.dcloud.H5AF334AE.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;

import io.dcloud.H5AF334AE.R;

import java.util.ArrayList;

public class PaymentSubActivity extends PayActivity {

    /**
     * Status code for backMessage: 0 for a user cancel, -1 after the failure screen; the success
     * path passes 1 directly.
     */
    private int code;
    /**
     * Reason text kept from the request-1 result until the failure screen returns on request 103,
     * where it is reported.
     */
    private String payResult;
    private ArrayList mList;

    private String orderNo;
    private int amount;



    @Override
    protected void onStart() {
        super.onStart();

        //返回
        ImageView returnBtn = (ImageView) findViewById(R.id.returnBtn);
        if(returnBtn != null){
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // A missing amount extra becomes 0.
        orderNo = getIntent().getStringExtra("order_no");
        amount = getIntent().getIntExtra("amount",0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                String result = data.getExtras().getString("pay_result");

                Intent intent = new Intent();
                intent.putStringArrayListExtra( "contents", (ArrayList<String>)mList);
                intent.putExtra("amount", amount);
                intent.putExtra("order_no",orderNo);
                if ("success".equals(result)) {
                    intent.setClass(PaymentSubActivity.this, PaySucessedSubActivity.class);
                    startActivityForResult(intent,102);
                } else if ("cancel".equals(result)) {
                    payResult = "user cancel";
                    code = 0;
                    backMessage(payResult, code);
                } else {
                    payResult = result;
                    intent.setClass(PaymentSubActivity.this, PayFiledSubActivity.class);
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    // An invalid result is replaced by the error_msg text, so the reported reason
                    // carries the detail.
                    if ("invalid".equals(payResult)) {
                        payResult = errorMsg;
                    }
                    String extra_msg = data.getExtras().getString("extra_msg"); // 错误信息

                    PingppLog.d("Pay failed errorMsg: " + errorMsg
                            + ", extra_Msg: " + extra_msg);

                    intent.putExtra("error_msg",errorMsg);
                    startActivityForResult(intent,103);

                }
            }
        } else if(requestCode == 102){
            backMessage("pay_successed",1);
        } else if(requestCode == 103){
            // Returning from the failure screen hands back the failure with code -1, a stored
            // user cancel as pay_failed.
            if ("user cancel".equals(payResult)) {
                payResult = "pay_failed";
            }
            code = -1;
            backMessage(payResult, code);
        }
    }
}
