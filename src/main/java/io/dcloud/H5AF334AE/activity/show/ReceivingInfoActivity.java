/*
 * Lets the user edit a contact and shipping address for a User passed in under USER_KEY, and
 * returns the edited User as the activity result. initData reads the User, then initView fills the
 * four fields from it and wires the area picker and the save button. Province, city and area reach
 * userInfo through the SimpleCityAreaDialog callback, while check() copies name, phone and address
 * into it when the user taps save. A background thread then posts the fields. On a status of 1 it
 * finishes with RESULT_OK, and otherwise it shows the server's message or a generic error.
 */
package io.dcloud.H5AF334AE.activity.show;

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

public class ReceivingInfoActivity extends BaseActivity {
    EditText contactNameInput;
    EditText contactPhoneInput;
    TextView areaInput;
    EditText addressInput;

    TextView saveBtn;

    /**
     * Serves as the extra key both for the incoming User and for the edited User put back into the
     * result intent.
     */
    public static final String USER_KEY = "USER_KEY";

    /**
     * Edited in place by the city callback and by check(), then sent and returned. It is null when
     * the caller supplied no extra, and every prefill step guards against that.
     */
    User userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_info);
        // initData has to run first because initView reads userInfo to prefill the fields.
        initData();
        initView();
    }

    public void initData(){
        userInfo = (User) getIntent().getSerializableExtra(USER_KEY);
    }

    public void initView(){
        contactNameInput = findViewById(R.id.contactNameInput);
        if(userInfo!=null && StringUtils.isNotBlank(userInfo.getTrueName())){
            contactNameInput.setText(userInfo.getTrueName());
        }

        contactPhoneInput = findViewById(R.id.contactPhoneInput);
        if(userInfo!=null && StringUtils.isNotBlank(userInfo.getMobile())){
            contactPhoneInput.setText(userInfo.getMobile());
        }

        areaInput = findViewById(R.id.areaInput);
        areaInput.setOnClickListener(areaInputClick);

        // Area text is shown only when all three parts are non-blank, joined by single spaces; for
        // example, province P, city C and area A display as "P C A".
        if(userInfo!=null && StringUtils.isNotBlank(userInfo.getProvince())
                && StringUtils.isNotBlank(userInfo.getCity()) && StringUtils.isNotBlank(userInfo.getArea())){
            areaInput.setText(userInfo.getProvince() + " " + userInfo.getCity() + " " + userInfo.getArea());
        }

        addressInput = findViewById(R.id.addressInput);
        if(userInfo!=null && StringUtils.isNotBlank(userInfo.getAddess())){
            addressInput.setText(userInfo.getAddess());
        }

        saveBtn = (TextView) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(saveBtnClick);

    }

    View.OnClickListener areaInputClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on first tap and reused after that, so every later selection
            // reaches the same cityCallback.
            if(simpleCityAreaDialog == null){
                simpleCityAreaDialog = new SimpleCityAreaDialog(ReceivingInfoActivity.this
                        ,cityCallback);
            }
            simpleCityAreaDialog.show();
        }
    };

    SimpleCityAreaDialog simpleCityAreaDialog;

    SimpleCityAreaDialog.SimpleCityShopSelectCallBackInterface cityCallback = new SimpleCityAreaDialog.SimpleCityShopSelectCallBackInterface() {
        @Override
        public void callbackCityName(String province, String city, String area) {
            // The text is updated even when userInfo is null, but the three values are stored only
            // when there is a User to hold them. check() tests only this text, not the stored
            // values.
            areaInput.setText(province + " " + city + " " + area);
            if(userInfo == null){
                return;
            }
            userInfo.setProvince(province);
            userInfo.setCity(city);
            userInfo.setArea(area);
        }
    };
    // 确定btn
    View.OnClickListener saveBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // check() both validates and copies the typed fields into userInfo, so the worker
            // thread below reads the values just entered.
            if(check()){
                if(progressDialog == null) {
                    progressDialog = new CommonProgressDialog(ReceivingInfoActivity.this);
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // uid and key come from savingUser, and every other parameter comes
                            // from the edited userInfo.
                            String url = getString(R.string.url_changeinfo);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("uid", savingUser.getUid());
                            params.put("key", savingUser.getKey());
                            params.put("userName", userInfo.getName());
                            params.put("trueName", userInfo.getTrueName());
                            params.put("mobile", userInfo.getMobile());
                            params.put("Province", userInfo.getProvince());
                            params.put("City", userInfo.getCity());
                            params.put("Area", userInfo.getArea());
                            params.put("Addess", userInfo.getAddess());
                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String,Object> returnMap = JsonUtils.getChangeInfoJson(returnJson);
                            // The unboxing cast expects the parsed map to hold an Integer under
                            // "status". Anything else throws and lands in the catch below.
                            int status  = (int) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");
                            // Status 1 counts as success; any other value shows the server's msg
                            // and leaves the activity open for another attempt.
                            if(1 == status){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // Reuses the launching intent, putting the edited User
                                        // under USER_KEY so the caller can read the new address
                                        // from the result.
                                        setResult(RESULT_OK, getIntent().putExtra(USER_KEY,userInfo));
                                        finish();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(ReceivingInfoActivity.this, msg);
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(ReceivingInfoActivity.this, "异常了，请重试！");
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Checks name, phone, area and address in that order and stops at the first blank one, so only
     * one message appears per tap. Only when all four pass does it copy name, phone and address
     * into userInfo, because the area was already stored by the picker callback.
     */
    public boolean check(){
        boolean checkReturn=true;
        String contactNameInputV = contactNameInput.getText().toString();
        if(StringUtils.isBlank(contactNameInputV)){
            ShowMessageUtils.show(this, "联系人不能为空！");
            checkReturn=false;
        } else {
            String contactPhoneInputV = contactPhoneInput.getText().toString();
            if(StringUtils.isBlank(contactPhoneInputV)){
                ShowMessageUtils.show(this, "联系人电话不能为空！");
                checkReturn=false;
            } else {
                String areaInputV = areaInput.getText().toString();
                if(StringUtils.isBlank(areaInputV)){
                    ShowMessageUtils.show(this, "地区不能为空！");
                    checkReturn=false;
                } else {
                    String addressInputV = addressInput.getText().toString();
                    if(StringUtils.isBlank(addressInputV)){
                        ShowMessageUtils.show(this, "详细地址不能为空！");
                        checkReturn=false;
                    } else {
                        userInfo.setTrueName(contactNameInputV);
                        userInfo.setMobile(contactPhoneInputV);
                        userInfo.setAddess(addressInputV);
                    }
                }
            }
        }
        return checkReturn;
    }
}
