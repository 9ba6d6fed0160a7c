/*
 * Base screen that hides the title bar, loads the stored user in onCreate and, in onStart, wires
 * any view with id returnBtn to go back. Subclasses call isLogin to gate actions behind the login
 * screen. addTopicLike and showTopicLike keep a bar-joined string of liked topic ids on the user.
 * updateSavingUser writes field changes back through userSaving. registeredToService sends the
 * push registration id to the server on a worker thread.
 */
package io.dcloud.H5AF334AE.activity.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.SettingSaving;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;
import io.dcloud.H5AF334AE.utils.AnalyticsUtil;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.CommonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	// 处理UI回调
	public Handler _handler = new Handler();
	// 进度条
	public CommonProgressDialog progressDialog;
	// 定义请求码
	public static final int REQUEST_CODE = 889;
	// Saving Instance
	public UserSaving userSaving;
	/**
	 * In-memory copy of the stored user; changes to it are kept only once updateSavingUser writes
	 * it back.
	 */
	public User savingUser;
	SettingSaving settingSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, and subclasses set their layout only after
		// super.onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化用户信息
		userSaving = new UserSaving(this);
		savingUser = userSaving.getUser();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Looked up here rather than in onCreate because subclasses set their layout after
		// super.onCreate, so the view does not exist yet there; layouts without returnBtn are
		// skipped.
		ImageView returnBtn = (ImageView) this.findViewById(R.id.returnBtn);
		if (returnBtn != null) {
			returnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * 更新全局保存用户信息
	 */
	public void updateSavingUser() {
		userSaving.setUser(savingUser);
		userSaving.save();
	}

	public boolean isLogin(Context context, boolean isOpenToLogin,
			String pageName) {

		// Uses the user copy held in memory, not a fresh read; a blank uid counts as logged out.
		boolean isLogin = StringUtils.isNotBlank(savingUser.getUid());

		// 如果没有登陆，就进入登陆页面
		if (!isLogin && isOpenToLogin) {
			CommonUtils.startActivityForResult(context, LoginActivity.class,
					REQUEST_CODE);
			AnalyticsUtil.inLoginPage(context, pageName);
		}

		return isLogin;
	}

	/**
	 * 视频喜欢
	 * 
	 * @param context
	 * @param topicId
	 * @param pageName
	 * @return whether the like was stored (false: not logged in, the login is opened)
	 */
	public boolean addTopicLike(Context context, String topicId, String pageName) {
		if (isLogin(context, true, pageName)) {
			// Takes the user afresh from userSaving before appending, so the append starts from
			// what it holds now rather than the copy kept since onCreate.
			userSaving.read();
			savingUser = userSaving.getUser();
			String topicLike = savingUser.getTopicLike();
			// Ids are joined with a leading bar: an empty list becomes "|42", then adding 7 gives
			// "|42|7". No duplicate check is made here; showTopicLike only offers the tap when the
			// id is absent.
			savingUser.setTopicLike(topicLike + "|" + topicId);
			updateSavingUser();
			return true;
		}
		return false;
	}

	/**
	 * A topic's heart: liked when its id stands whole among the stored likes, and then a tap only
	 * says so; else a tap sends addTopicLike, and the icon and message change once it is stored.
	 */
	public void showTopicLike(final ImageView heart, final String topicId, final String pageName) {
		// Splitting "|42|7" gives "", "42" and "7", so id 42 matches but 4 does not, as a plain
		// substring test would.
		if (Arrays.asList(savingUser.getTopicLike().split("\\|")).contains(topicId)) {
			heart.setImageResource(R.drawable.icon_like_small_1);
			heart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ShowMessageUtils.show(BaseActivity.this, "已点赞");
				}
			});
		} else {
			heart.setImageResource(R.drawable.icon_like_small_0);
			heart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (addTopicLike(BaseActivity.this, topicId, pageName)) {
						// Calling itself again swaps the icon to the liked image and the listener
						// to the message-only one.
						showTopicLike(heart, topicId, pageName);
						ShowMessageUtils.show(BaseActivity.this, "点赞成功");
					}
				}
			});
		}
	}

	public void updateSavingUser(String uid, String key, String name,
			String password) {
		// Blank arguments leave the matching field unchanged; a uid sets both uid and id.
		if (StringUtils.isNotBlank(uid)) {
			savingUser.setUid(uid);
			savingUser.setId(uid);
		}

		if (StringUtils.isNotBlank(key)) {
			savingUser.setKey(key);
		}

		if (StringUtils.isNotBlank(name)) {
			savingUser.setName(name);
		}

		if (StringUtils.isNotBlank(password))
			savingUser.setPassword(password);

		userSaving.setUser(savingUser);
		userSaving.save();
		savingUser = userSaving.getUser();
	}

	/**
	 * 判断当前网络
	 * 
	 * @return
	 */
	public boolean checkNet() {
		boolean flag = true;
		if (!CommonUtils.isNetworkAvailable(BaseActivity.this)) {
			ShowMessageUtils.show(BaseActivity.this,
					"当前手机没有网络，请检查网络连接！");
			flag = false;
		}
		return flag;
	}

	/**
	 * 极光推送注册
	 * @param isLogin
	 */
	public void registeredToService(final boolean isLogin) {
		String registrationID = JPushInterface.getRegistrationID(this);

		Log.d("registrationID", registrationID);

		settingSaving = new SettingSaving(this);
		settingSaving.read();

		// True when logged in, or while no registration has been accepted yet (-1); otherwise
		// nothing is sent.
		boolean isRegistered = isLogin || ( -1 == settingSaving.isRegistered );

		// 已登录或尚未注册时，才进行注册
		if (StringUtils.isNotBlank(registrationID) && isRegistered) {
			// Writes the in-memory user out first, since the thread below reads uid and key from
			// userSaving rather than from savingUser.
			updateSavingUser();
			if (StringUtils.isNotBlank(savingUser.getUid())) {
				// 双重检查确保uid存在
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String url = getString(R.string.url_jpush);

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("uid", userSaving.getUser().getUid());
							params.put("key", userSaving.getUser().getKey());
							params.put("cid", registrationID);
							params.put("system", "android");

							String returnJson = BaseHttpClient.doPostRequest(
									url, params);

							JSONObject jsonO = new JSONObject(returnJson);
							int status = jsonO.getInt("status");
							// A missing re field throws into the catch, leaving the registered
							// flag unchanged, just as a network or parse failure does.
							jsonO.getString("re");

							// Only status 1 marks the id as registered, so later calls with
							// isLogin false skip the request.
							if (1 == status) {
								settingSaving.setIsRegistered(0);
								settingSaving.save();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}

		}
	}
}
