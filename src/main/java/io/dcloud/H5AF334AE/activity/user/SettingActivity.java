/*
 * Shows the signed-in user's profile and routes to the edit screens and to logout. onCreate takes
 * the User from the intent, starts a background refresh from url_myinfo, then binds the views. The
 * refresh, and each EDITE_SUCCESS_RESULT coming back from an edit screen, replace the user field
 * and rebind the views through setViewDate. Confirming logout clears userSaving, reloads
 * savingUser from it and finishes with LOGOUT_RESULT.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.SimpleConfimDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code that edit screens return with the updated User under USER_KEY; onActivityResult
     * rebinds the views when it sees it. UserDescActivity returns the same value as a literal 888.
     */
    public static final int EDITE_SUCCESS_RESULT = 888;
    /**
     * Set as this screen's result when logout is confirmed, so the caller can react to the cleared
     * session.
     */
    public static final int LOGOUT_RESULT = 889;
    /**
     * Intent extra key for the Serializable User passed into this screen, on to the edit screens,
     * and back in their result.
     */
    public static final String USER_KEY = "USER_KEY";
    //返回/设置/退出
    //收货地址 , 其他资料 ,icon_edite
    TextView settingToReceivingBtn, settingPhone, settingArea, settingAddress, settingToOtherBtn, settingNike, settingSignature, settingBirthday, settingSex, settingQq, settingIntroduction, logoutBtn,settingName;
    ImageView editePassword;
    /**
     * Current profile shown; the background refresh and edit results replace it, so setViewDate
     * must read it afresh each time.
     */
    User user;
    SimpleConfimDialog logoutConfimDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initData runs first. Its background refresh can touch views only through runOnUiThread,
        // and a post from another thread runs after onCreate returns, so initView has already
        // found every view by then.
        initData();
        initView();
    }


    public void initData() {
        // The caller must supply the User here; the refresh below reads its uid and key.
        this.user = (User) getIntent().getSerializableExtra(USER_KEY);
        getDataAndAdapterData();
    }

    public void getDataAndAdapterData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because doPostRequest is a blocking network call; any
                // exception is printed and the screen keeps the intent's user.
                try {
                    String url = SettingActivity.this.getString(R.string.url_myinfo);
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", user.getUid());
                    params.put("key", user.getKey());
                    String returnJson = BaseHttpClient.doPostRequest(url, params);
                    User userTemp = JsonUtils.getUserInfo(returnJson);
                    // A null result, or one without an id, is ignored and the current user stays
                    // in place.
                    if (userTemp != null && StringUtils.isNotBlank(userTemp.getId())) {
                        // uid and key are carried over from the user being replaced, so later
                        // requests from this screen and the edit screens still send them.
                        userTemp.setUid(SettingActivity.this.user.getUid());
                        userTemp.setKey(SettingActivity.this.user.getKey());
                        SettingActivity.this.user = userTemp;
                        // The refreshed user is handed to userSaving and saved before the views
                        // are rebound.
                        SettingActivity.this.userSaving.setUser(SettingActivity.this.user);
                        SettingActivity.this.userSaving.save();
                        // setViewDate touches views, so it is posted to the UI thread.
                        SettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SettingActivity.this.setViewDate();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public void initView() {
        settingToReceivingBtn = (TextView) findViewById(R.id.settingToReceivingBtn);
        settingToReceivingBtn.setOnClickListener(this);
        settingName =(TextView)findViewById(R.id.settingName);
        settingPhone = (TextView) findViewById(R.id.settingPhone);
        settingArea = (TextView) findViewById(R.id.settingArea);
        settingAddress = (TextView) findViewById(R.id.settingAddress);

        settingToOtherBtn = (TextView) findViewById(R.id.settingToOtherBtn);
        settingToOtherBtn.setOnClickListener(this);
        settingNike = (TextView) findViewById(R.id.settingNike);
        settingSignature = (TextView) findViewById(R.id.settingSignature);
        settingBirthday = (TextView) findViewById(R.id.settingBirthday);
        settingSex = (TextView) findViewById(R.id.settingSex);
        settingQq = (TextView) findViewById(R.id.settingQq);
        settingIntroduction = (TextView) findViewById(R.id.settingIntroduction);
        editePassword = (ImageView) findViewById(R.id.editePassword);
        editePassword.setOnClickListener(this);
        logoutBtn = (TextView) findViewById(R.id.logoutBtn);

        logoutBtn.setOnClickListener(this);

        setViewDate();
    }

    /**
     * Fills every field from user; each value goes through getDefaltValue, so blank fields read
     * 未填写.
     */
    public void setViewDate() {
        settingName.setText(getDefaltValue(user.getTrueName()));
        settingPhone.setText(getDefaltValue(user.getMobile()));
        // The area shows the placeholder when all three parts are blank, else the parts joined
        // by dashes.
        boolean noArea = StringUtils.isBlank(user.getProvince()) && StringUtils.isBlank(user.getCity())
                && StringUtils.isBlank(user.getArea());
        settingArea.setText(getDefaltValue(noArea ? "" : user.getProvince() + "-" + user.getCity() + "-" + user.getArea()));
        settingAddress.setText(getDefaltValue(user.getAddess()));
        settingToOtherBtn.setOnClickListener(this);
        settingNike.setText(getDefaltValue(user.getName()));
        settingSignature.setText(getDefaltValue(user.getJob()));

        String birthday = user.getBirthday();
        // A birthday of 0-0-0 is treated as unset and shown as the same placeholder getDefaltValue
        // uses.
        if (birthday != null && birthday.equals("0-0-0")) {
            birthday = "未填写";
        }

        settingBirthday.setText(getDefaltValue(birthday));
        settingSex.setText(getDefaltValue(user.getGender()));
        settingQq.setText(getDefaltValue(user.getQq()));
        settingIntroduction.setText(getDefaltValue(user.getNtroduction()));

    }

    public String getDefaltValue(String value) {
        // A blank value per StringUtils.isBlank, such as null or empty, becomes 未填写; anything else
        // is shown unchanged.
        if (StringUtils.isBlank(value)) {
            return "未填写";
        } else {
            return value;
        }
    }

    @Override
    public void onClick(View v) {
        // All three screens are opened with request code 1000; onActivityResult looks only at the
        // result code.
        switch (v.getId()) {
            case R.id.settingToReceivingBtn:
                Intent intent = new Intent(this, ReceivingActivity.class);
                // The current user is passed so the next screen edits the same data shown here.
                intent.putExtra(USER_KEY, user);
                CommonUtils.startActivityForResult(this, intent, 1000);
                break;
            case R.id.settingToOtherBtn:
                Intent intent2 = new Intent(this, SettingOtherActivity.class);
                intent2.putExtra(USER_KEY, user);
                CommonUtils.startActivityForResult(this, intent2, 1000);
                break;
            case R.id.editePassword:
                // The password screen gets no user extra.
                CommonUtils.startActivityForResult(this, ChangePasswordActivity.class, 1000);

                break;
            // Of the views given this listener in initView, only logoutBtn reaches the default
            // branch.
            default:
                logoutBtnAction();
                break;
        }
    }

    public void logoutBtnAction() {
        // The dialog is built once on the first click and reused afterwards.
        if (logoutConfimDialog == null) {
            logoutConfimDialog = new SimpleConfimDialog(SettingActivity.this, "确认", "您确定退出登录吗？", callback);
        }
        logoutConfimDialog.show();
    }

    SimpleConfimDialog.SimpleConfimDialogCallBackInterface callback = new SimpleConfimDialog.SimpleConfimDialogCallBackInterface() {
        @Override
        public void callback(int type) {
            // Type 0 is the confirm path and 1 the cancel path; any other value does nothing.
            switch (type) {
                case 0:
                    // After clearing, savingUser is reloaded from userSaving so the shared field
                    // matches the cleared store before the result is set.
                    userSaving.clear();
                    userSaving.read();
                    SettingActivity.this.savingUser = userSaving.getUser();
                    setResult(LOGOUT_RESULT);
                    // The dialog is dismissed before finish so it is not left attached to the
                    // closing window.
                    logoutConfimDialog.dismiss();

                    finish();


                    break;
                case 1:
                    logoutConfimDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit-success code is handled, for any request code; its data must carry the
        // updated User under USER_KEY.
        if (EDITE_SUCCESS_RESULT == resultCode) {
            user = (User) data.getSerializableExtra(USER_KEY);
            setViewDate();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
