/*
 * Second step of password recovery: takes the phone number and SMS code from the User passed in
 * under USER_KEY, plus a new password typed twice. On submit, a worker thread chains two requests:
 * a phone-code login that returns uid and key, then a password change that uses them. When the
 * change succeeds this screen finishes and loginAction logs in with the new password, saving
 * cookies. When that login succeeds it updates the stored user, calls registeredToService(true)
 * and opens MainActivity. A failed or throwing step closes the progress dialog and shows the
 * server message or a generic retry message.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.dcloud.H5AF334AE.MainActivity;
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

/**
 * 忘记密码后设置新密码
 * */
public class ForgetPasswordSetPasswordActivity extends BaseActivity {

	/**
	 * Intent extra key under which the previous step puts a Serializable User; both screens use
	 * this constant.
	 */
	public static final String USER_KEY = "USER_KEY";
	
	EditText userPassword; // 输入密码
	EditText reUserPassword; // 重新输入密码

	
	Button completeBtn;
	
	/**
	 * name holds the phone number and expand holds the SMS code, as set by ForgetPasswordActivity.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_set_password);
		
		// initData runs before the listener is attached in initView, so user is set before any tap
		// can use it.
		initData();
		// 初始化页面
		initView();
	}

	/**数据*/
	public void initData(){

		user = (User) getIntent().getSerializableExtra(USER_KEY);
		
	}
	
	/** 初始化页面 **/
	public void initView() {

		// 密码
		userPassword = (EditText) findViewById(R.id.userPassword);

		// 重新输入密码
		reUserPassword = (EditText) findViewById(R.id.reUserPassword);

		// 完成
		completeBtn = (Button) findViewById(R.id.completeBtn);
		completeBtn.setOnClickListener(completeBtnClick);

	}
	
	/**完成*/
	View.OnClickListener completeBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			// check runs first, so an invalid password is reported without calling checkNet or the
			// network.
			if (check() && checkNet()) {
				if(progressDialog == null){
					progressDialog = new CommonProgressDialog(ForgetPasswordSetPasswordActivity.this);
				}
				progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						phoneCodeLogin();
					}
					// Runs on the worker thread; on status 1 it calls editPassword on that same
					// thread, so the change request starts only after this login succeeds.
					private void phoneCodeLogin() {
						try {

							// 请求参数
							String url = getString(R.string.url_phone_code_login);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("phone", user.getName());
							// Sends the phone and code carried over from the previous screen; the
							// parsed response is expected to hold uid and key for editPassword.
							params.put("code", user.getExpand());

							String returnJson = BaseHttpClient.doPostRequest(url, params);
							Map<String, Object> returnMap = JsonUtils.getPhoneCodeLoginJson(returnJson);
							int status = (Integer) returnMap.get("status");
							final String msg = (String) returnMap.get("msg");
							if (1 == status) {// 验证成功，修改密码
								
								editPassword(returnMap);
								
							} else {// 显示验证失败
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										progressDialog.dismiss();
										ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, msg);
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
							_handler.post(new Runnable() {

								@Override
								public void run() {
									progressDialog.dismiss();
									ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, "异常了，请重试！");
								}
							});
						}
					}
					
					private void editPassword(Map<String, Object> valueMap){
						try {

							// 请求参数
							String url = getString(R.string.url_edit_password);
							HashMap<String, String> params = new HashMap<String, String>();
							// uid and key come from the phone-code login response; the casts
							// assume both are Strings.
							params.put("uid", (String) valueMap.get("uid"));
							params.put("key", (String) valueMap.get("key"));
							params.put("newpass", userPassword.getText().toString());

							String returnJson = BaseHttpClient.doPostRequest(url, params);
							Map<String, Object> returnMap = JsonUtils.getEditPasswordJson(returnJson);
							int status = (Integer) returnMap.get("status");
							final String msg = (String) returnMap.get("msg");
							if (1 == status) {// 修改成功，自动登录
								
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										progressDialog.dismiss();
										ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, msg);
										// loginAction is started after finish; its thread still
										// reads user and the password field of this instance.
										ForgetPasswordSetPasswordActivity.this.finish();
										loginAction();
									}
								});
								
							} else {// 显示修改失败
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										progressDialog.dismiss();
										ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, msg);
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
							_handler.post(new Runnable() {

								@Override
								public void run() {
									progressDialog.dismiss();
									ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, "异常了，请重试！");
								}
							});
						}
					}
				}).start();
			}
		}
	};
	
	/**
	 * Logs in with the phone number as user name and the new password, storing cookies through
	 * doPostRequestSaveCookies.
	 */
	public void loginAction(){
		new Thread(new Runnable() {
			public void run() {
				try {

					// 请求参数
					String url = getString(R.string.url_login);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("user_name", user.getName());
					params.put("user_pass", userPassword.getText().toString());

					String returnJson = BaseHttpClient.doPostRequestSaveCookies(ForgetPasswordSetPasswordActivity.this, url, params);
					Map<String, Object> returnMap = JsonUtils.getLoginJson(returnJson);
					int status = (Integer) returnMap.get("status");
					final String msg = (String) returnMap.get("msg");
					if (1 == status) {// 登录成功
						
						// 更新本地用户信息
						updateSavingUser((String) returnMap.get("uid"), (String) returnMap.get("key"), user.getName(),
								userPassword.getText().toString());

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// 注册通信服务
								registeredToService(true);

								CommonUtils.startActivity(ForgetPasswordSetPasswordActivity.this,
										MainActivity.class);

							}
						});

					} else {// 显示登陆失败
						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, msg);
							}
						});

					}

				} catch (Exception e) {
					e.printStackTrace();
					_handler.post(new Runnable() {

						@Override
						public void run() {
							ShowMessageUtils.show(ForgetPasswordSetPasswordActivity.this, "异常了，请重试！");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 信息校验
	 */
	public boolean check(){
		// Only an empty first field and a mismatch between the two fields are rejected; no length
		// or content rule applies, so "a" typed twice passes.
		boolean checkReturn = true;
		// 密码
		String userPasswordV = userPassword.getText().toString();
		if (StringUtils.isBlank(userPasswordV)) {
			ShowMessageUtils.show(this, "密码不能为空！");
			checkReturn = false;
		}else{
			// 重新输入密码
			String reUserPasswordV = reUserPassword.getText().toString();
			// equals compares the exact text, so a trailing space in only one field counts as a
			// mismatch.
			if (!userPasswordV.equals(reUserPasswordV)) {
				ShowMessageUtils.show(this, "密码两次输入不一致！");
				checkReturn = false;
			}
		}
		return checkReturn;
	}
	
}
