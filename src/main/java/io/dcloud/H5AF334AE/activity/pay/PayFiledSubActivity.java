/*
 * Extends the library's payment-failure screen so that a returnBtn view, when the layout has one,
 * acts as the back key; everything else comes from the parent activity.
 */
package io.dcloud.H5AF334AE.activity.pay;

import android.view.View;
import android.widget.ImageView;

import com.pingplusplus.libone.PayFiledActivity;

import io.dcloud.H5AF334AE.R;

public class PayFiledSubActivity extends PayFiledActivity {



    @Override
    protected void onStart() {
        super.onStart();

        //返回
        ImageView returnBtn = (ImageView) findViewById(R.id.returnBtn);
        // findViewById gives null when the layout has no returnBtn, and no listener is set then.
        if(returnBtn != null){
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
