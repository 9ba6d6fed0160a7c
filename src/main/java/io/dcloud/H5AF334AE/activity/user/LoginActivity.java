/*
 * Takes a user name and password, checks that both are non-blank, then posts them on a background
 * thread to the login URL through BaseHttpClient's cookie-saving request. A status of 1 stores the
 * returned uid and key with the credentials, registers with the service, returns LOGIN_RESULT_CODE
 * and closes. Any other status, or an exception, dismisses the progress dialog and shows a
 * message. The register and forgot-password links open their own screens, and all UI work returns
 * to the main thread through runOnUiThread or _handler.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Result code set on success, so the caller can tell in onActivityResult that login finished.
     */
    public static final int LOGIN_RESULT_CODE = 778;
    EditText userName;
    EditText userPassword;
    Button loginBtn;
    Button registerBtn;
    TextView forgetPassword;

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated activity_login
     * layout.
     */
    public void initView() {
        userName = (EditText) findViewById(R.id.userName);
        userPassword = (EditText) findViewById(R.id.userPassword);

        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(forgetPasswordClick);

        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(loginBtnClick);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(registerBtnClick);
    }

    View.OnClickListener loginBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (check()) {
                // The dialog is created on the first tap and reused, so repeated taps show the
                // same instance.
                if (progressDialog == null) {
                    progressDialog = new CommonProgressDialog(LoginActivity.this);
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The field text is read on the worker thread when it runs, not at tap
                            // time.
                            String url = getString(R.string.url_login);
                            Map<String ,String> params = new HashMap<String, String>();
                            params.put("user_name",userName.getText().toString());
                            params.put("user_pass",userPassword.getText().toString());
                            String returnJson = BaseHttpClient.doPostRequestSaveCookies(LoginActivity.this, url, params);
                            final Map<String, Object> returnMap = JsonUtils.getLoginJson(returnJson);
                            // The parsed map must hold an Integer under "status" and a String
                            // under "msg". A missing or differently typed status throws and ends
                            // in the catch block.
                            int status = (Integer) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");
                            if(1==status){
                                //保存用户
                                updateSavingUser((String) returnMap.get("uid"),(String) returnMap.get("key"),userName.getText().toString(),userPassword.getText().toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        registeredToService(true);
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(LoginActivity.this, msg);
                                        // setResult has to come before finish for the caller to
                                        // receive the code.
                                        setResult(LOGIN_RESULT_CODE);
                                        finish();
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(LoginActivity.this, msg);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    ShowMessageUtils.show(LoginActivity.this, "异常了，请重试！");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    View.OnClickListener registerBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommonUtils.startActivity(LoginActivity.this, RegisterActivity.class);
        }
    };

    View.OnClickListener forgetPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommonUtils.startActivity(LoginActivity.this, ForgetPasswordActivity.class);
        }
    };

    /**
     * The password is checked only when the name is present, so at most one message appears. For
     * example, an empty name and an empty password show only the name message.
     */
    public boolean check() {
        boolean checkReturn = true;
        String userNameV = userName.getText().toString();
        if (StringUtils.isBlank(userNameV)) {
            ShowMessageUtils.show(this, "用户名不能为空！");
            checkReturn = false;
        } else {
            String userPasswordV = userPassword.getText().toString();
            if (StringUtils.isBlank(userPasswordV)) {
                ShowMessageUtils.show(this, "密码不能为空！");
                checkReturn = false;
            }
        }
        return checkReturn;
    }
}
