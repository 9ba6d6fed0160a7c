/*
 * Handles the first step of password recovery: the user enters a mobile number, requests an SMS
 * code, then submits the code for verification. Each network call runs on a new thread and reports
 * back through runOnUiThread. A Timer ticking once per second posts to mUiHandler, which counts
 * down from MAX_TIME on the request button and resets the button at zero. The timer field also
 * serves as the "SMS in progress" flag: while it is non-null, a back press asks for confirmation.
 * When the code is verified, the phone number and code are packed into a User and passed to
 * ForgetPasswordSetPasswordActivity, and this screen finishes.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import io.dcloud.H5AF334AE.view.SimpleConfimDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 **/
public class ForgetPasswordActivity extends BaseActivity {

	/**
	 * Countdown length in seconds; with the one-second Timer period this is the number of ticks
	 * before the button is enabled again.
	 */
	public static final int MAX_TIME = 60; // 短信发送超时时间

	EditText userName; // 输入用户名
	EditText verificationCode; // 输入验证码
	TextView getVerificationBtn; // 获取验证码
	Button nextBtn;// 下一步
	
	
	/**
	 * Carries the phone number in name and the verified code in expand to the next screen.
	 */
	User user;//暂存用户信息

	SimpleConfimDialog confimDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	/** 初始化页面 **/
	public void initView() {
		
		//用户名
		userName = (EditText) findViewById(R.id.userName);
		
		//验证码
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		
		//获取验证码
		getVerificationBtn = (TextView) findViewById(R.id.getVerificationBtn);
		getVerificationBtn.setOnClickListener(getVerificationBtnClick);
		
		//下一步
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(nextBtnClick);
		
	}

	/** 获取验证码 */
	View.OnClickListener getVerificationBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkNet()) {
				// Read on the UI thread and captured as final, so the worker thread sends this
				// snapshot.
				final String phoneV = userName.getText().toString();
				// An invalid number starts neither the countdown nor the request.
				if(!StringUtils.isMobile(phoneV)){
					ShowMessageUtils.show(ForgetPasswordActivity.this, "输入的手机号不合法！");
				}else{
					// The countdown starts before the request is sent and is stopped below if
					// sending fails. Type 1 selects the countdown case in mUiHandler.
					startCallTimer(1);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								//获取验证码
								String url = getString(R.string.url_send_phone_code);
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("phone",phoneV);
								
								String returnJson = BaseHttpClient.doPostRequest(url, params);
								Map<String, Object> returnMap = JsonUtils.getSendPhoneCodeJson(returnJson);
								final String msg = (String) returnMap.get("msg");
								// The cast assumes the parsed map holds an Integer under status; a
								// missing key unboxes null and throws, which lands in the catch
								// below, and that catch also stops the countdown.
								final int status = (Integer) returnMap.get("status");
								
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ShowMessageUtils.show(ForgetPasswordActivity.this, msg);
										// Any status other than 1 resets the countdown so the user
										// can request again at once.
										if (1 != status) {
											stopCallTimer();
										}
									}
								});
								
								
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										stopCallTimer();
										ShowMessageUtils.show(ForgetPasswordActivity.this, "短信验证码发送失败，请重试！");
									}
								});
							}
						}
					}).start();
				}
			}
		}
	};
	
	/**下一步 */
	View.OnClickListener nextBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both fields must be non-blank before the network is checked; check shows its own
			// message when it fails.
			if(check()){
				if(checkNet()){
					if(progressDialog == null){
						progressDialog = new CommonProgressDialog(ForgetPasswordActivity.this);
					}
					progressDialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								//验证验证码
								String url = getString(R.string.url_verify_phone_code);
								HashMap<String, String> params = new HashMap<String, String>();
								// The inputs are read here on the worker thread, not captured
								// before the thread starts.
								params.put("phone", userName.getText().toString());
								params.put("code", verificationCode.getText().toString());
								
								String returnJson = BaseHttpClient.doPostRequest(url, params);
								Map<String, Object> returnMap = JsonUtils.getVerifyPhoneCodeJson(returnJson);
								int status = (Integer) returnMap.get("status");
								final String msg = (String) returnMap.get("msg");
								if (1 == status) {// 验证成功
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											user = new User();
											user.setName(userName.getText().toString());
											user.setExpand(verificationCode.getText().toString());
											
											Intent it = new Intent(ForgetPasswordActivity.this, ForgetPasswordSetPasswordActivity.class);
											it.putExtra(ForgetPasswordSetPasswordActivity.USER_KEY, user);
											CommonUtils.startSubActivity(ForgetPasswordActivity.this, it);
											
											progressDialog.dismiss();
											// Cancels the Timer before finish, so no further ticks
											// are posted for this screen.
											stopCallTimer();
											ForgetPasswordActivity.this.finish();
										}
									});
								
								} else {// 验证失败
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// A rejected code also resets the countdown, which
											// makes the request button clickable again.
											stopCallTimer();
											progressDialog.dismiss();
											ShowMessageUtils.show(ForgetPasswordActivity.this, msg);
										}
									});
									
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// On an exception only the dialog is closed; the countdown
										// keeps running.
										progressDialog.dismiss();
										ShowMessageUtils.show(ForgetPasswordActivity.this, "验证验证码发送失败，请重试！");
									}
								});
							}
						}
					}).start();
					
				}
			}
		}
	};
	
	/**信息校验*/
	public boolean check(){
		// The name is checked first and checking stops at the first empty field, so each tap shows
		// at most one message.
		boolean checkReturn = true;
		// 用户名
		String userNameV = userName.getText().toString();
		if (StringUtils.isBlank(userNameV)) {
			ShowMessageUtils.show(this, "用户名不能为空！");
			checkReturn = false;
		} else {
			// 验证码
			String verificationCodeV = verificationCode.getText().toString();
			if (StringUtils.isBlank(verificationCodeV)) {
				ShowMessageUtils.show(this, "验证码不能为空！");
				checkReturn = false;
			}
		}
		return checkReturn;
	}
	

	/**
	 * 开始计时
	 */

	private Timer timer = null;
	/**
	 * Ticks since the last start; incremented on the Timer thread and passed to mUiHandler as the
	 * message object.
	 */
	private int sencond = 0;

	public void startCallTimer(final int type) {
		sencond = 0;

		// Resetting the counter and cancelling any earlier Timer makes a second start restart the
		// countdown from MAX_TIME rather than run two timers.
		stopCallTimer();

		timer = new Timer();
		// stopCallTimer has just made the button clickable again, so it is disabled again here for
		// the new countdown.
		getVerificationBtn.setClickable(false);
		// The first tick fires at once with sencond 1, so the button shows 59 right away; tick 60
		// gives lastTime 0 and stops the timer.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				sencond++;
				Message message = new Message();

				// type becomes message.what; mUiHandler acts only on 1 and ignores every other
				// value.
				message.what = type;
				message.obj = sencond;
				mUiHandler.sendMessage(message);
			}

		}, 0, 1000);

	}

	/**
	 * 停止计时
	 */
	public void stopCallTimer() {

		// Can be called with no timer running; it still restores the button's label and
		// clickability.
		getVerificationBtn.setClickable(true);
		getVerificationBtn.setText(getString(R.string.get_verification_code_text));
		if (timer != null) {

			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 刷新UI界面
	 */
	private Handler mUiHandler = new Handler() {

		// The Handler is created with the activity on the UI thread, so ticks from the Timer
		// thread reach the button through it.
		public void dispatchMessage(Message msg) {
			int lastTime = 0;
			switch (msg.what) {
			case 1: // 短信验证码发送
				lastTime = MAX_TIME - (Integer) msg.obj;
				if (lastTime < 1) {
					stopCallTimer();
				} else {
					getVerificationBtn.setText(lastTime + "秒");
				}
				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public void onBackPressed() {
		// A non-null timer means a countdown is running, which is taken to mean an SMS is still in
		// flight.
		if (timer != null) {
			// Created on the first back press and reused after that.
			if(confimDialog == null){
				confimDialog = new SimpleConfimDialog(this,"确认",
						"短信正在发送，确认退出当前页面吗？", callback);
			}
			confimDialog.show();
		} else {
			backPressed();
		}

	}
	
	// 退出确认对话框回调
	SimpleConfimDialog.SimpleConfimDialogCallBackInterface callback = new SimpleConfimDialog.SimpleConfimDialogCallBackInterface() {

		@Override
		public void callback(int type) {
			switch (type) {
			case 0: // 确定
				confimDialog.dismiss();
				backPressed();
				break;

			case 1: // 取消
				confimDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * This must call super.onBackPressed: this class's onBackPressed calls backPressed when timer
	 * is null, so going through the override would recurse.
	 */
	public void backPressed() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onBackPressed();
	}
	
}
