/*
 * Sets the password at the end of phone registration by chaining three requests off a worker
 * thread. phoneCodeLogin signs in with the phone number and code carried in user. editPassword
 * then uses the uid and key that login returns to set the new password. loginAction next logs in
 * with that password and stores the account through updateSavingUser. Only after all three succeed
 * does it open RegisterSetInfoActivity and finish; any failure stops the chain with the server's
 * message or a generic one.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterSetPasswordActivity extends BaseActivity {
    /**
     * Intent extra key from which initData reads the serialized User.
     */
    public static final String USER_KEY = "USER_KEY";
    // 用户密码
    EditText userPassword;
    // 重复输入用户密码
    EditText reUserPassword;
    // 注册完成按钮
    Button completeBtn;

    /**
     * Carries the phone number in its name and the verification code in its expand field, which
     * phoneCodeLogin sends as phone and code.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_password);
        initData();
        initView();
    }

    public void initData(){
        user = (User) this.getIntent().getSerializableExtra(USER_KEY);
    }

    public void initView(){
        userPassword = (EditText) findViewById(R.id.userPassword);
        reUserPassword = (EditText) findViewById(R.id.reUserPassword);
        completeBtn = (Button) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(completeBtnClick);
    }

    /**
     * 注册完成，按钮事件
     */
    View.OnClickListener completeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both checks run on the UI thread before any request; checkNet is inherited, since
            // this class does not define it.
            if(check() && checkNet()) {
                // The dialog is created on first click and reused afterwards, because initView
                // does not build it.
                if(null == progressDialog){
                    progressDialog = new CommonProgressDialog(RegisterSetPasswordActivity.this);
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        phoneCodeLogin();
                    }

                    // Runs on the same worker thread as phoneCodeLogin, and only after that call
                    // reports status 1. valueMap is that login's parsed reply, whose uid and key
                    // go with the new password.
                    private void editPassword(Map<String, Object> valueMap) {
                        try {
                            String url = getString(R.string.url_edit_password);

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", (String)valueMap.get("uid"));
                            params.put("key", (String)valueMap.get("key"));

                            params.put("newpass", userPassword.getText().toString());

                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String, Object> returnMap = JsonUtils.getEditPasswordJson(returnJson);
                            int status = (Integer) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");

                            // On success the dialog is dismissed here, before loginAction starts
                            // its own thread, so the final login runs without a visible progress
                            // dialog.
                            if (1 == status) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(RegisterSetPasswordActivity.this, msg);
                                        AnalyticsUtil.userEventRegister(RegisterSetPasswordActivity.this);
                                        // loginAction reads userPassword and user from this
                                        // instance and finishes it once the next step opens.
                                        loginAction();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(RegisterSetPasswordActivity.this, msg);
                                    }
                                });
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ShowMessageUtils.show(RegisterSetPasswordActivity.this, "异常了，请重试！");
                                }
                            });
                        }
                    }

                    // First link of the chain. A status other than 1 shows the server message and
                    // ends the flow without touching the password.
                    private void phoneCodeLogin() {
                        try {
                            String url = getString(R.string.url_phone_code_login);

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("phone", user.getName());
                            params.put("code", user.getExpand());

                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String, Object> returnMap = JsonUtils.getPhoneCodeLoginJson(returnJson);
                            // A reply without status makes the unboxing throw, which the catch
                            // turns into the generic retry message.
                            int status = (Integer) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");

                            if (1 == status) {
                                editPassword(returnMap);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(RegisterSetPasswordActivity.this, msg);
                                    }
                                });
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ShowMessageUtils.show(RegisterSetPasswordActivity.this, "异常了，请重试！");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Starts its own worker thread so it can be called from the UI thread. It sends the account
     * name and the password just set, and it is the only one of the three requests that uses the
     * save-cookies variant of the post.
     */
    public void loginAction(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getString(R.string.url_login);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user_name", user.getName());
                    params.put("user_pass", userPassword.getText().toString());

                    String returnJson = BaseHttpClient.doPostRequestSaveCookies(RegisterSetPasswordActivity.this, url, params);
                    Map<String, Object> returnMap = JsonUtils.getLoginJson(returnJson);
                    int status = (Integer) returnMap.get("status");
                    final String msg = (String) returnMap.get("msg");

                    if (1 == status) {
                        // The uid and key from this login, not those from phoneCodeLogin, are what
                        // updateSavingUser stores along with name and password.
                        updateSavingUser((String) returnMap.get("uid"),
                                (String) returnMap.get("key"),
                                user.getName(),
                                userPassword.getText().toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // registeredToService(true) runs before the next screen opens.
                                // Finishing removes this activity from the back stack, so Back
                                // from the profile step does not return here.
                                registeredToService(true);
                                CommonUtils.startActivity(RegisterSetPasswordActivity.this, RegisterSetInfoActivity.class);
                                RegisterSetPasswordActivity.this.finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ShowMessageUtils.show(RegisterSetPasswordActivity.this, msg);
                            }
                        });
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowMessageUtils.show(RegisterSetPasswordActivity.this, "异常了，请重试！");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 验证信息
     */
    public boolean check(){
        // Returns false after showing one message: a blank password is reported first, otherwise a
        // mismatch with the repeat field. The comparison is exact, so "abc" against "abc " fails.
        boolean checkReturn = true;
        String userPasswordV = userPassword.getText().toString();
        if(StringUtils.isBlank(userPasswordV)){
            ShowMessageUtils.show(this, "密码不能为空！");
            checkReturn = false;
        }else{
            String reUserPasswordV = reUserPassword.getText().toString();
            if(!userPasswordV.equals(reUserPasswordV)){
                ShowMessageUtils.show(this, "密码两次输入不一致！");
                checkReturn = false;
            }
        }
        return checkReturn;
    }
}
