/*
 * Edits a user's name, phone, region and street address, received as a User under USER_KEY, and
 * saves them with the changeinfo request. The region is picked in SimpleCityAreaDialog, whose
 * callback writes province, city and area onto the same User that the request later reads, while
 * the other three values are read from the text fields when the request is sent. check must pass
 * before anything is sent. On status 1 the User gets the typed values and is put back on the
 * launching Intent, which is returned with result code 888 before the screen closes.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;
import io.dcloud.H5AF334AE.view.SimpleCityAreaDialog;

import java.util.HashMap;
import java.util.Map;

public class ReceivingActivity extends BaseActivity {
    EditText receivingName;
    EditText receivingPhone;
    EditText receivingArea;
    EditText receivingAddress;
    TextView confirmBtn;
    /**
     * Holds the values being edited: cityCallback changes its region fields at once, and the name,
     * phone and address are copied onto it only after a successful save.
     */
    User user;
    SimpleCityAreaDialog simpleCityAreaDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving);
        initData();
        initView();
    }

    public void initData(){
        // initView reads this user's fields straight away, so the launching Intent has to carry a
        // User under USER_KEY.
        user=(User)getIntent().getSerializableExtra("USER_KEY");
    }

    public void initView(){
        progressDialog = new CommonProgressDialog(ReceivingActivity.this);
        receivingName=(EditText)findViewById(R.id.receivingName);
        receivingName.setText(user.getTrueName());
        receivingPhone=(EditText)findViewById(R.id.receivingPhone);
        receivingPhone.setText(user.getMobile());

        receivingArea=(EditText)findViewById(R.id.receivingArea);
        // The region field shows the three parts joined with dashes, in the same format
        // cityCallback later writes.
        receivingArea.setText(user.getProvince() + "-" + user.getCity() + "-" + user.getArea());
        receivingArea.setOnClickListener(areaInputClick);

        receivingAddress=(EditText)findViewById(R.id.receivingAddress);
        receivingAddress.setText(user.getAddess());
        confirmBtn=(TextView)findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(confirmBtnClick);
    }

    View.OnClickListener confirmBtnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (check()){
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = getString(R.string.url_changeinfo);
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The uid, key and userName come from savingUser, the logged-in
                            // account, which is kept apart from the user being edited.
                            params.put("uid", savingUser.getUid());
                            params.put("key", savingUser.getKey());
                            params.put("userName", savingUser.getName());
                            params.put("trueName", receivingName.getText().toString());
                            params.put("mobile", receivingPhone.getText().toString());
                            // The region is sent from the user's fields rather than the
                            // receivingArea text, so it changes only when a pick is made in the
                            // dialog.
                            params.put("Province",user.getProvince());
                            params.put("City", user.getCity());
                            params.put("Area", user.getArea());
                            params.put("Addess", receivingAddress.getText().toString());

                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String, Object> returnMap = JsonUtils.getChangeInfoJson(returnJson);
                            // The status is unboxed from the parsed map; if it is missing, the
                            // resulting exception goes to the catch block and shows the retry
                            // message.
                            int status = (Integer) returnMap.get("status");
                            String msg = (String) returnMap.get("msg");
                            if (1 == status) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(ReceivingActivity.this, "修改成功");
                                        progressDialog.dismiss();
                                        // The user is updated only on success, so a failed save
                                        // leaves its name, phone and address as they arrived.
                                        user.setTrueName(receivingName.getText().toString());
                                        user.setMobile(receivingPhone.getText().toString());
                                        user.setAddess(receivingAddress.getText().toString());
                                        // The launching Intent is reused as the result data, with
                                        // the updated user under the same USER_KEY it came in
                                        // with.
                                        getIntent().putExtra("USER_KEY", user);
                                        setResult(888, getIntent());
                                        finish();
                                    }
                                });
                            } else {
                                // msg is copied into a final local so the UI-thread Runnable can
                                // read it.
                                final String simpleMsg = msg;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(ReceivingActivity.this, simpleMsg);
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception in building, sending or parsing the request shows a
                            // retry message and dismisses the progress dialog, and the screen
                            // stays open.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(ReceivingActivity.this, "异常了，请重试！");
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    View.OnClickListener areaInputClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on the first tap and the same instance is shown on every later
            // tap.
            if (simpleCityAreaDialog == null) {
                simpleCityAreaDialog = new SimpleCityAreaDialog(ReceivingActivity.this, cityCallback);
            }
            simpleCityAreaDialog.show();
        }
    };

    SimpleCityAreaDialog.SimpleCityShopSelectCallBackInterface cityCallback = new SimpleCityAreaDialog.SimpleCityShopSelectCallBackInterface() {
        @Override
        public void callbackCityName(String province, String city, String area) {
            // The text field and the user's region fields are set together, so the text the user
            // sees matches what the save request sends.
            receivingArea.setText(province + "-" + city + "-" + area);
            user.setProvince(province);
            user.setCity(city);
            user.setArea(area);
        }
    };

    /**
     * Fields are checked in order and the first blank one shows its message and returns false. For
     * the region, the user's province and city must not be blank but area may be; for example,
     * text reading "--" from empty parts is not blank, but it still fails because
     * user.getProvince() is blank.
     */
    public boolean check(){
        String trueName = receivingName.getText().toString();
        if (StringUtils.isBlank(trueName)) {
            ShowMessageUtils.show(ReceivingActivity.this, "姓名不能为空");
            return false;
        }

        String mobile = receivingPhone.getText().toString();
        if (StringUtils.isBlank(mobile)) {
            ShowMessageUtils.show(ReceivingActivity.this, "电话不能为空");
            return false;
        }
        String area = receivingArea.getText().toString();
        if (StringUtils.isBlank(area) || StringUtils.isBlank(user.getProvince())
                || StringUtils.isBlank(user.getCity())) {
            ShowMessageUtils.show(ReceivingActivity.this, "地区不能为空");
            return false;
        }

        String addess = receivingAddress.getText().toString();
        if (StringUtils.isBlank(addess)) {
            ShowMessageUtils.show(ReceivingActivity.this, "详细地址不能为空");
            return false;
        }
        return true;
    }
}
