/*
 * Edits only the user's introduction. The starting text comes from the defaltDescKey extra.
 * Confirm checks the network and non-blank text, then posts to url_changeinfo on a background
 * thread with savingUser's uid, key and name. On status 1 the introduction is written into
 * savingUser, saved through userSaving and returned under SettingActivity.USER_KEY with result
 * 888; otherwise the server message or a generic error is shown.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class UserDescActivity extends BaseActivity {

    /**
     * Intent extra key for the introduction to prefill; it is read once in onCreate.
     */
    public static final String defaltDescKey = "defaltDescKey";
    TextView confirmBtn;
    EditText userDesc;
    String defaltDesc;
    View.OnClickListener confirmBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (check()) {
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = UserDescActivity.this.getString(R.string.url_changeinfo);
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", UserDescActivity.this.savingUser.getUid());
                            params.put("key", UserDescActivity.this.savingUser.getKey());
                            // userName is sent from the stored user, the same name
                            // SettingOtherActivity stores after a nickname change, because only
                            // the introduction is edited here.
                            params.put("userName", UserDescActivity.this.savingUser.getName());
                            String introduction = userDesc.getText().toString();
                            // Blank text would be sent as ***, the same placeholder
                            // SettingOtherActivity uses.
                            if (StringUtils.isBlank(introduction)) {
                                introduction = "***";
                            }
                            params.put("introduction", introduction);
                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String, Object> returnMap = JsonUtils.getChangeInfoJson(returnJson);
                            // A missing status, or a failed request or parse, throws and lands in
                            // the catch, which shows the generic error.
                            int status = (Integer) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");
                            //如果成功，对UI修改
                            if (1 == status) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(UserDescActivity.this, "修改成功");
                                        progressDialog.dismiss();
                                        // savingUser itself is updated and saved here, and it is
                                        // what goes back as the result; no User from the intent is
                                        // used.
                                        UserDescActivity.this.savingUser.setNtroduction(userDesc.getText().toString());
                                        UserDescActivity.this.userSaving.setUser(UserDescActivity.this.savingUser);
                                        UserDescActivity.this.userSaving.save();
                                        getIntent().putExtra(SettingActivity.USER_KEY, savingUser);
                                        // 888 equals SettingActivity.EDITE_SUCCESS_RESULT, so a
                                        // caller checking that code rebinds from the returned
                                        // user.
                                        setResult(888, getIntent());
                                        UserDescActivity.this.finish();

                                    }
                                });
                            }
                            //提示信息
                            else {
                                UserDescActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(UserDescActivity.this, msg);
                                        progressDialog.dismiss();


                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(UserDescActivity.this, "异常了，请重试！");
                                    progressDialog.dismiss();
                                }
                            });
                        }

                    }
                }).start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_desc);
        // getStringExtra gives null when the caller sets no such extra.
        defaltDesc = getIntent().getStringExtra(UserDescActivity.defaltDescKey);
        initView();
    }

    public void initView() {
        progressDialog = new CommonProgressDialog(this);
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(confirmBtnClick);
        userDesc = (EditText) findViewById(R.id.userDesc);
        userDesc.setText(defaltDesc);
    }

    public boolean check() {
        boolean valid = false;
        // The network check comes first, so with no connection the empty-text message is not
        // shown.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ShowMessageUtils.show(this, R.string.network_is_not_ok_text);
        } else if (StringUtils.isBlank(userDesc.getText().toString())) {
            // Focus moves to the empty field before the message appears.
            userDesc.requestFocus();
            ShowMessageUtils.show(this, R.string.gexing_is_empoty_text);

        } else {
            valid = true;
        }
        return valid;
    }
}
