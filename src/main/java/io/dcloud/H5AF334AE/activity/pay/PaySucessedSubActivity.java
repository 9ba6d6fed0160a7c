/*
 * Extends the library's payment-success screen: returnBtn acts as back, and the integer amount
 * extra, read as hundredths, is shown with two decimals.
 */
package io.dcloud.H5AF334AE.activity.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingplusplus.libone.PaySucessedActivity;

import io.dcloud.H5AF334AE.R;

public class PaySucessedSubActivity extends PaySucessedActivity {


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

        TextView amountTextView = (TextView)findViewById(R.id.textview_total_money);

        // The int extra is divided by 100 as a double, so 1999 shows as 19.99 and 500 as 5.00.
        if(getIntent().getExtras().get("amount") != null){
            amountTextView.setText(String.format("%.2f",(double)getIntent().getExtras().getInt("amount")/100));
        }
    }
}
