/*
 * Edits the nickname, job, birthday, gender, QQ and introduction of the User handed in under
 * SettingActivity.USER_KEY. The text fields start from that user. Birthday and gender are picked
 * from dialogs that write straight into the user and echo into their fields. Confirm runs check()
 * on the UI thread, then posts the changes to url_changeinfo on a background thread, sending
 * savingUser's uid and key. On status 1 the user is updated from the fields, the stored name is
 * refreshed and the user goes back with EDITE_SUCCESS_RESULT; otherwise the server message or a
 * generic error is shown.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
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
import io.dcloud.H5AF334AE.view.SimpleListDialogNoTittle;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SettingOtherActivity extends BaseActivity {
    /**
     * otherBirthday and otherSex are filled by dialogs opened from click listeners rather than by
     * typing.
     */
    EditText otherNike, otherSignature, otherBirthday, otherSex, otherQq, otherIntroduction;
    TextView confirmBtn;
    /**
     * Working copy from the intent; the date picker and gender list change it before confirm, and
     * it is returned as the result.
     */
    User user;
    View.OnClickListener confirmBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // check() shows a message for the first blank required field, and then no request is
            // made.
            if (check()) {
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = SettingOtherActivity.this.getString(R.string.url_changeinfo);
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The uid and key come from savingUser, not from the user being
                            // edited.
                            params.put("uid", SettingOtherActivity.this.savingUser.getUid());
                            params.put("key", SettingOtherActivity.this.savingUser.getKey());
                            params.put("userName", otherNike.getText().toString());
                            // The birthday is sent as the three parts held on user. They change
                            // only when a date is picked; otherwise they are whatever the intent's
                            // user carried.
                            params.put("b_year", user.getbYear());
                            params.put("b_month", user.getbMonth());
                            params.put("b_day", user.getbDay());
                            params.put("gender", otherSex.getText().toString());
                            // A blank QQ, job or introduction is sent as *** rather than as an
                            // empty string.
                            String qq = otherQq.getText().toString();
                            if (StringUtils.isBlank(qq)) {
                                qq = "***";
                            }
                            params.put("QQ", qq);
                            String job = otherSignature.getText().toString();
                            if (StringUtils.isBlank(job)) {
                                job = "***";
                            }
                            params.put("job", job);
                            String introduction = otherIntroduction.getText().toString();
                            if (StringUtils.isBlank(introduction)) {
                                introduction = "***";
                            }
                            params.put("introduction", introduction);
                            String returnJson = BaseHttpClient.doPostRequest(url, params);
                            Map<String, Object> returnMap = JsonUtils.getChangeInfoJson(returnJson);
                            // The unboxing cast needs status in the map. If it is absent, or the
                            // request or parse fails, the exception falls to the catch below and
                            // the generic message is shown.
                            int status = (Integer) returnMap.get("status");
                            final String msg = (String) returnMap.get("msg");
                            //如果成功，对UI修改
                            if (1 == status) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessageUtils.show(SettingOtherActivity.this, "修改成功");
                                        progressDialog.dismiss();
                                        // The fields are copied into user on the UI thread from
                                        // the text as typed, so a blank QQ stays blank locally
                                        // even though *** was sent.
                                        user.setName(otherNike.getText().toString());
                                        user.setJob(otherSignature.getText().toString());
                                        user.setQq(otherQq.getText().toString());
                                        user.setGender(otherSex.getText().toString());
                                        user.setNtroduction(otherIntroduction.getText().toString());
                                        // The stored name is what the other settings screens
                                        // send as user_name and userName.
                                        updateSavingUser(null, null, user.getName(), null);
                                        // The updated user goes back in this screen's own intent,
                                        // which SettingActivity reads in onActivityResult to
                                        // rebind its views.
                                        getIntent().putExtra(SettingActivity.USER_KEY, user);
                                        setResult(SettingActivity.EDITE_SUCCESS_RESULT, getIntent());
                                        SettingOtherActivity.this.finish();

                                    }
                                });
                            }
                            //提示信息
                            else {
                                SettingOtherActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ShowMessageUtils.show(SettingOtherActivity.this, msg);
                                        progressDialog.dismiss();


                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Errors are reported through _handler rather than runOnUiThread;
                            // either way the dialog is dismissed so the screen can be used again.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(SettingOtherActivity.this, "异常了，请重试！");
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
        setContentView(R.layout.activity_setting_other);
        initData();
        initView();
    }


    public void initData() {
        // Must run before initView, which reads user to prefill every field.
        this.user = (User) getIntent().getSerializableExtra(SettingActivity.USER_KEY);
    }

    public void initView() {
        // Created here because the confirm listener shows and dismisses it.
        progressDialog = new CommonProgressDialog(this);

        otherNike = (EditText) findViewById(R.id.otherNike);
        otherNike.setText(user.getName());
        otherSignature = (EditText) findViewById(R.id.otherSignature);
        otherSignature.setText(user.getJob());
        otherBirthday = (EditText) findViewById(R.id.otherBirthday);
        otherBirthday.setText(user.getBirthday());
        otherBirthday.setOnClickListener(otherBirthdayClick);


        otherSex = (EditText) findViewById(R.id.otherSex);
        otherSex.setText(user.getGender());
        otherSex.setOnClickListener(otherSexClick);

        otherQq = (EditText) findViewById(R.id.otherQq);
        otherQq.setText(user.getQq());


        otherIntroduction = (EditText) findViewById(R.id.otherIntroduction);
        otherIntroduction.setText(user.getNtroduction());

        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(confirmBtnClick);
    }

    DatePickerDialog datePickerDialog;
    //出生日期变更事件
    View.OnClickListener otherBirthdayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built once, starting at today's date; later clicks reuse the same dialog.
            if (datePickerDialog == null) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(SettingOtherActivity.this, callBack, year, month, day);

            }
            datePickerDialog.show();
        }
    };
    //时间控件监听
    DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based: picking 15 March 2000 gives bMonth "3" and birthday
            // "2000-3-15".
            user.setbYear(year + "");
            user.setbMonth((monthOfYear + 1) + "");
            user.setbDay(dayOfMonth + "");
            user.setBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            otherBirthday.setText(user.getBirthday());

        }
    };
    //性别输入事件
    String[] sexs = {"男", "女"};
    SimpleListDialogNoTittle sexSelectDialog;
    View.OnClickListener otherSexClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list dialog is built once over sexs and reused.
            if (sexSelectDialog == null) {
                sexSelectDialog = new SimpleListDialogNoTittle(SettingOtherActivity.this, onselect, sexs);
            }
            sexSelectDialog.show();

        }
    };
    /**
     * which is the chosen row's index in sexs, so row 0 stores 男 and row 1 stores 女. The choice is
     * written to user and mirrored in the field.
     */
    DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            user.setGender(sexs[which]);
            otherSex.setText(user.getGender());
        }
    };


    /**
     * Checks nickname, then birthday, then gender, stopping at the first blank one; QQ, job and
     * introduction may be empty. Unlike UserDescActivity, it does not check the network.
     */
    public boolean check() {
        boolean valid = false;
        String nike = otherNike.getText().toString();
        if (StringUtils.isBlank(nike)) {
            ShowMessageUtils.show(this, "昵称不能为空");

        } else {
            String birthday = otherBirthday.getText().toString();
            if (StringUtils.isBlank(birthday)) {
                ShowMessageUtils.show(this, "出生日期不能为空");

            } else {
                String sex = otherSex.getText().toString();
                if (StringUtils.isBlank(sex)) {
                    ShowMessageUtils.show(this, "性别不能为空");
                } else {
                    valid = true;
                }
            }
        }


        return valid;
    }
}
