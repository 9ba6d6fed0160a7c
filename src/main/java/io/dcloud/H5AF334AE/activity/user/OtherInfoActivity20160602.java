/*
 * Shows another user's public profile, chosen by the id passed under OTHER_USER_ID_KEY, and lets a
 * logged-in viewer follow or unfollow that user. onCreate reads the id and binds the views, then
 * starts a background profile request whose result setInfoView draws on the UI thread. When the
 * viewer is logged in, a second background request loads the viewer's follow list to set
 * isFollower and the follow button's label; otherwise the button starts with the follow label. The
 * counters and the two project rows open list screens, each given the same user id, and the follow
 * button sends an add or cancel request chosen by isFollower.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.model.Followers;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.Constant;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CircleImageView;
import io.dcloud.H5AF334AE.view.SimpleConfimDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OtherInfoActivity20160602 extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the viewed user's id; initData reads it, and onClick passes the id on
     * under the same key to every list screen it opens.
     */
    public static final String OTHER_USER_ID_KEY = "OTHER_USER_ID_KEY";

    LinearLayout fenBnt;
    TextView fenText;
    LinearLayout guanBnt;
    TextView guanText;
    LinearLayout fangBnt;
    TextView fangText;
    /**
     * Set only by a successful profile request; setInfoView reads it and is posted only after it
     * is assigned, so it never sees null from that path.
     */
    User user;
    CircleImageView userImg;
    TextView userNikeName;
    TextView userMineInText;
    TextView userSupportText;
    TextView userNikeText;
    TextView userSignatureText;
    TextView userBirthdayText;
    TextView userSexText;
    TextView userQqText;
    TextView userDiscText;
    TextView supporBtn;

    SimpleConfimDialog logoutConfimDialog;

    String userId;

    /**
     * Replaced by whatever getFollowers parses, so this empty list is only the value held before
     * that request finishes.
     */
    List<Followers> followers = new ArrayList<Followers>();

    /**
     * True once the viewed user's id is found in the viewer's follow list; it picks the button
     * label and whether supporBtnAction sends add or cancel, and it is flipped after each
     * successful request.
     */
    boolean isFollower = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        // initData must come first because both background requests read userId, and initView must
        // come before getFollowers because that method touches supporBtn right away.
        initData();
        initView();
        getDataAndAdapterData();
        // A viewer who is not logged in gets no follow-list request, so the button simply shows
        // the follow label and isFollower stays false.
        if (isLogin(this, false, "他人个人中心"))
            getFollowers();
        else {
            isFollower = false;
            supporBtn.setText(getString(R.string.suppor_ta_text));
        }
    }

    public void initData() {
        userId = getIntent().getStringExtra(OTHER_USER_ID_KEY);
    }

    public void initView() {
        userImg = (CircleImageView) findViewById(R.id.userImg);
        userNikeName = (TextView) findViewById(R.id.userNikeName);
        fenBnt = (LinearLayout) findViewById(R.id.fenBnt);
        fenBnt.setOnClickListener(this);
        fenText = (TextView) findViewById(R.id.fenText);
        guanBnt = (LinearLayout) findViewById(R.id.guanBnt);
        guanBnt.setOnClickListener(this);
        guanText = (TextView) findViewById(R.id.guanText);
        fangBnt = (LinearLayout) findViewById(R.id.fangBnt);
        fangBnt.setOnClickListener(this);
        fangText = (TextView) findViewById(R.id.fangText);
        userMineInText = (TextView) findViewById(R.id.userMineInText);
        userMineInText.setOnClickListener(this);
        userSupportText = (TextView) findViewById(R.id.userSupportText);
        userSupportText.setOnClickListener(this);
        userNikeText = (TextView) findViewById(R.id.userNikeText);
        userSignatureText = (TextView) findViewById(R.id.userSignatureText);
        userBirthdayText = (TextView) findViewById(R.id.userBirthdayText);
        userSexText = (TextView) findViewById(R.id.userSexText);
        userQqText = (TextView) findViewById(R.id.userQqText);
        userDiscText = (TextView) findViewById(R.id.userDiscText);
        supporBtn = (TextView) findViewById(R.id.supporBtn);
        supporBtn.setOnClickListener(this);
    }

    public void setInfoView() {
        ImageLoader.getInstance().displayImage(user.getUserFace(), userImg, Constant.IMG_OPTIONS);
        userNikeName.setText(user.getName());
        fenText.setText(user.getFans());
        guanText.setText(user.getFollow());
        fangText.setText(user.getVisitors());
        userMineInText.setText(user.getProjects());
        userSupportText.setText(user.getParticipate());

        // The header name above is set as is, while these detail rows go through getDefaltValue so
        // a blank field shows the placeholder instead of an empty row.
        userNikeText.setText(getDefaltValue(user.getName()));
        userSignatureText.setText(getDefaltValue(user.getJob()));
        String birthday = user.getBirthday();
        // A birthday of 0-0-0 is treated as not filled in, so it shows the same placeholder as a
        // blank value rather than an all-zero date.
        if (birthday != null && birthday.equals("0-0-0")) {
            birthday = "未填写";
        }
        userBirthdayText.setText(getDefaltValue(birthday));
        userSexText.setText(getDefaltValue(user.getGender()));
        userQqText.setText(getDefaltValue(user.getQq()));
        userDiscText.setText(getDefaltValue(user.getNtroduction()));
    }

    /**
     * Returns the placeholder for any value StringUtils.isBlank rejects and the value unchanged
     * otherwise, so a QQ of "12345" is shown as is.
     */
    public String getDefaltValue(String value) {
        if (StringUtils.isBlank(value)) {
            return "未填写";
        }
        return value;
    }

    public void getDataAndAdapterData() {
        // The request runs on a new thread so the network call stays off the UI thread, and the
        // view update is handed back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getString(R.string.url_uinfo);
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", userId);
                    String returnJson = BaseHttpClient.doPostRequest(url, params);
                    User userTemp = JsonUtils.getUserInfo(returnJson);
                    // A response that yields no user, or a user with a blank id, leaves the views
                    // as laid out; exceptions are only printed, so a failed load shows no message.
                    if (userTemp != null && StringUtils.isNotBlank(userTemp.getId())) {
                        user = userTemp;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setInfoView();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void getFollowers() {
        // The button stays disabled until the follow state has been looked up, so it cannot send
        // add or cancel while isFollower still holds its starting value.
        supporBtn.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getString(R.string.url_get_followers);
                    Map<String, String> params = new HashMap<>();
                    // The list requested is the viewer's own follow list, keyed by the saved
                    // user's uid, not the viewed user's list.
                    params.put("userId", userSaving.getUser().getUid());
                    String resultJson = BaseHttpClient.doGetRequest(url, params);
                    followers = JsonUtils.getFollowers(resultJson);
                    // A linear scan in which any entry whose user id equals userId sets isFollower
                    // to true; nothing in this loop ever sets it back to false.
                    if (followers != null && followers.size() > 0) {
                        for (int i = 0; i < followers.size(); i++) {
                            Followers followerItem = followers.get(i);
                            if (followerItem.getUserId().equals(userId)) {
                                isFollower = true;
                            }
                        }
                    }
                    // The label is set on the UI thread only after the scan, so it reflects the
                    // final isFollower value.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFollower) {
                                supporBtn.setText(getString(R.string.delete_suppor_text));
                            } else {
                                supporBtn.setText(getString(R.string.suppor_ta_text));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block re-enables the button even when the request or parsing
                    // throws, leaving the label as it was last set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            supporBtn.setEnabled(true);
                        }
                    });
                }

            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        // Every list entry passes the viewed userId along, so each target screen works on the same
        // user.
        switch (v.getId()) {
            case R.id.fenBnt: {
                Intent intent = new Intent(this, FanListActivity.class);
                intent.putExtra(OTHER_USER_ID_KEY, userId);
                CommonUtils.startSubActivity(this, intent);
            }
            break;
            case R.id.guanBnt: {
                Intent intentGuan = new Intent(this, OtherFollowerListActivity.class);
                intentGuan.putExtra(OTHER_USER_ID_KEY, userId);
                CommonUtils.startSubActivity(this, intentGuan);
            }
            break;
            case R.id.fangBnt: {
                Intent intentFang = new Intent(this, VisitorListActivity.class);
                intentFang.putExtra(OTHER_USER_ID_KEY, userId);
                CommonUtils.startSubActivity(this, intentFang);
            }
            break;
            case R.id.userMineInText: {
                Intent intentuserMineIn = new Intent(this, BuyProjectListActivity.class);
                // ISMYSELLKEY is what tells this row apart from the userSupportText row, which
                // opens the same screen with only the user id.
                intentuserMineIn.putExtra("ISMYSELLKEY", true);
                intentuserMineIn.putExtra(OTHER_USER_ID_KEY, userId);
                CommonUtils.startSubActivity(this, intentuserMineIn);
            }
            break;
            case R.id.userSupportText: {
                Intent intentUserSupport = new Intent(this, BuyProjectListActivity.class);
                intentUserSupport.putExtra(OTHER_USER_ID_KEY, userId);
                CommonUtils.startSubActivity(this, intentUserSupport);
            }
            break;
            case R.id.supporBtn: {
                supporBtnAction();
            }
            break;
            default:
                break;
        }
    }

    public void supporBtnAction() {
        if (isLogin(this, true, "他人个人中心")) {
            // Disabling the button for the length of the request stops a second tap from sending
            // another request with the same, not yet flipped isFollower.
            supporBtn.setEnabled(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = getString(R.string.url_set_follow);
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        // The current isFollower picks the action: a followed user gets cancel and
                        // anyone else gets add.
                        if (isFollower) {
                            params.put("type", "cancel");
                        } else {
                            params.put("type", "add");
                        }
                        // The viewer's uid and key are read from a new UserSaving built on this
                        // activity, and both are sent with the request.
                        UserSaving userSaving = new UserSaving(OtherInfoActivity20160602.this);
                        params.put("uid", userSaving.getUser().getUid());
                        params.put("key", userSaving.getUser().getKey());

                        String resultJson = BaseHttpClient.doGetRequest(url, params);
                        int status = new JSONObject(resultJson).getInt("status");
                        // Only status 1 counts as success. Any other status shows the failure
                        // message and leaves isFollower and the label as they were, as does
                        // unparsable JSON or a network error.
                        if (1 == status) {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(OtherInfoActivity20160602.this, "操作成功！");
                                    // Label and flag change together; for example, with isFollower
                                    // true the label goes back to the follow text and isFollower
                                    // becomes false.
                                    if (isFollower) {
                                        supporBtn.setText(getString(R.string.suppor_ta_text));
                                    } else {
                                        supporBtn.setText(getString(R.string.delete_suppor_text));
                                    }
                                    isFollower = !isFollower;
                                }
                            });
                        } else {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessageUtils.show(OtherInfoActivity20160602.this, "操作失败！");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessageUtils.show(OtherInfoActivity20160602.this, "操作失败！");
                            }
                        });
                    } finally {
                        // Posted from finally, so the button is enabled again after success, a
                        // non-1 status or an exception.
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                supporBtn.setEnabled(true);
                            }
                        });
                    }

                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The saved user is reloaded only when the request code is 889 and the result code is 778
        // together; any other pair just goes to the superclass.
        if (889 == requestCode && 778 == resultCode) {
            userSaving.read();
            savingUser = userSaving.getUser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
