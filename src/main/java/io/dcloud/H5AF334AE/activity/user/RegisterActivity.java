/*
 * Runs the first step of registration. The user enters a phone number, asks for an SMS code, then
 * sends the code to the server to be checked before going on to the password screen. Asking for a
 * code starts a one-second Timer, whose ticks go to a main-thread Handler; it shows the seconds
 * left on the request button and unlocks the button when the count ends or the send fails. A
 * passed check hands a User to RegisterSetPasswordActivity under "USER_KEY", stops the timer and
 * closes this screen. While a timer exists, back press asks for confirmation first.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
	EditText userName;
	EditText verificationCode;
	TextView getVerificationBtn;
	CheckBox agreeCheck;
	TextView agreementShow;
	Button nextBtn;

	User user;

	/**
	 * Length of the resend lockout; the handler subtracts the elapsed tick count from it.
	 */
	final static public int MAX_TIME=60;		//60秒

	SimpleConfimDialog confimDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	public void initView() {
		userName = (EditText) findViewById(R.id.userName);
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		getVerificationBtn=(TextView) findViewById(R.id.getVerificationBtn);
		getVerificationBtn.setOnClickListener(getVerificationBtnClick);
		agreeCheck=(CheckBox) findViewById(R.id.agreeCheck);
		agreementShow=(TextView) findViewById(R.id.agreementShow);
		agreementShow.setOnClickListener(agreementShowClick);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(nextBtnClick);
	}

	/**
	 * 确定按钮点击事件监听
	 */
	View.OnClickListener nextBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Because of the short-circuit, checkNet() is not called and no dialog opens when
			// check() fails; check() shows its own message.
			if(check()&&checkNet()){
				// Created once on first submit and reused on later clicks.
				if (progressDialog == null) {
					progressDialog = new CommonProgressDialog(RegisterActivity.this);
				}
				progressDialog.show();
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							String url = getString(R.string.url_verify_phone_code);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("phone", userName.getText().toString());
							params.put("code", verificationCode.getText().toString());
							String returnJson = BaseHttpClient.doPostRequest(url, params);
							Map<String, Object> returnMap = JsonUtils.getVerifyPhoneCodeJson(returnJson);
							// A reply with no status makes this unboxing throw, so it ends in the
							// catch block below with the generic failure message.
							final int status = (Integer)returnMap.get("status");
							final String msg=(String)returnMap.get("msg");
							if(1==status){
								// The views and navigation below are touched from the main thread,
								// not the worker thread.
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										user=new User();
										user.setName(userName.getText().toString());
										// The verified code travels to the next screen in the
										// expand field.
										user.setExpand(verificationCode.getText().toString());
										//跳转到下一步页面
										Intent intent = new Intent(RegisterActivity.this, RegisterSetPasswordActivity.class);
										intent.putExtra("USER_KEY", user);
										CommonUtils.startSubActivity(RegisterActivity.this, intent);
										progressDialog.dismiss();
										// Cancels the countdown so no more ticks reach the handler
										// once this screen is finished.
										stopCallTimer();
										finish();
									}
								});
							} else{
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										progressDialog.dismiss();
										ShowMessageUtils.show(RegisterActivity.this, msg);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable(){
								@Override
								public void run(){
									progressDialog.dismiss();
									ShowMessageUtils.show(RegisterActivity.this, "验证验证码发送失败，请重试！");
								}
							});
						}
					}
				}).start();
			}
		}
	};

	/**
	 * 获取验证码按钮点击事件监听
	 */
	View.OnClickListener getVerificationBtnClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(checkNet()){
				final String phoneV=userName.getText().toString();
				// Validated before the timer starts, so a bad number never locks the button.
				if(!StringUtils.isMobile(phoneV)){
					ShowMessageUtils.show(RegisterActivity.this, "输入的手机号不合法！");
					return;
				}
				// Started before the request so the button is locked at once, blocking duplicate
				// sends while the request is pending.
				startCallTimer(1);
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							String url = getString(R.string.url_send_phone_code);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("phone", phoneV);
							params.put("reg", "1");
							String returnJson = BaseHttpClient.doPostRequest(url, params);
							Map<String, Object> returnMap = JsonUtils.getSendPhoneCodeJson(returnJson);
							final String msg=(String)returnMap.get("msg");
							final int status = (Integer)returnMap.get("status");
							runOnUiThread(new Runnable(){
								@Override
								public void run(){
									ShowMessageUtils.show(RegisterActivity.this, msg);
									// The server message is shown either way; only on failure is
									// the lockout cancelled so the user can retry at once.
									if(1!=status){
										stopCallTimer();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable(){
								@Override
								public void run(){
									stopCallTimer();
									ShowMessageUtils.show(RegisterActivity.this, "短信验证码发送失败，请重试！");
								}
							});
						}
					}
				}).start();
			}
		}
	};

	/**
	 * 显示用户协议按钮点击事件监听
	 */
	View.OnClickListener agreementShowClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			CommonUtils.startSubActivity(RegisterActivity.this, AgreementActivity.class);
		}
	};

	/**
	 * 检查方法
	 *
	 * @return 输入是否合法
	 */
	public boolean check() {
		// Checks run in order (agreement, user name, code), and only the first failure's message
		// is shown.
		boolean checkReturn = true;
		if (!agreeCheck.isChecked()) {
			ShowMessageUtils.show(RegisterActivity.this, "请先同意《示例平台服务协议》！");
			checkReturn = false;
		} else {
			String userNameV = userName.getText().toString();// 用户名
			if (StringUtils.isBlank(userNameV)) {
				ShowMessageUtils.show(RegisterActivity.this, "用户名不能为空！");
				checkReturn = false;
			} else {
				String verificationCodeV = verificationCode.getText().toString();// 验证码
				if (StringUtils.isBlank(verificationCodeV)) {
					ShowMessageUtils.show(RegisterActivity.this, "验证码不能为空！");
					checkReturn = false;
				}
			}
		}
		return checkReturn;
	}

	// 手机发送倒计时
	private Timer timer = null;
	/**
	 * Elapsed ticks, incremented on the Timer thread and passed to the handler in message.obj.
	 */
	private int sencond = 0;

	/**
	 * 开始倒计时
	 * @param type
	 *            1，短信倒计时
	 */
	public void startCallTimer(final int type) {
		sencond=0;
		// Cancels any earlier timer so only one ticks; it also makes the button clickable, which
		// the next lines undo.
		stopCallTimer();
		timer = new Timer();
		getVerificationBtn.setClickable(false);
		// Zero delay makes the first tick fire at once, then one tick every 1000 ms.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				sencond++;
				Message message = new Message();
				// The type becomes message.what; the handler acts only on 1.
				message.what = type;
				message.obj = sencond;
				mUiHandler.sendMessage(message);
			}
		}, 0, 1000);
	}

	// 结束倒计时
	public void stopCallTimer() {
		// Also runs with no timer active; then only the button text and clickability are reset.
		getVerificationBtn.setClickable(true);
		getVerificationBtn.setText(this.getString(R.string.get_verification_code_text));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Built on the main thread, so timer ticks sent here run on the main thread, where the button
	 * can be changed.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: tick 1 gives 59, shown as "59秒"; tick 60 gives 0, which is below 1, so
				// the timer stops and the button resets.
				int sencond=MAX_TIME-(Integer) msg.obj;
				if (sencond<1) {
					stopCallTimer(); // 停止计时
				} else {
					getVerificationBtn.setText(sencond+"秒");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// A non-null timer means a countdown is running, so leaving is confirmed first.
		if(timer!=null){
			if(confimDialog==null){
				confimDialog=new SimpleConfimDialog(this, "确认", "短信正在发送，确认退出当前页面吗？", callback);
			}
			confimDialog.show();
		}else{
			backPressed();
		}
	}

	/**
	 * Cancels the timer without resetting the button, since the screen is being left.
	 */
	public void backPressed(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onBackPressed();
	}

	/**
	 * 回调接口实现
	 */
	SimpleConfimDialog.SimpleConfimDialogCallBackInterface callback=new SimpleConfimDialog.SimpleConfimDialogCallBackInterface(){
		@Override
		public void callback(int type) {
			// Type 0 closes the dialog and leaves the screen; type 1 only closes the dialog; other
			// values do nothing.
			switch(type){
			case 0:
				confimDialog.dismiss();
				backPressed();
				break;
			case 1:
				confimDialog.dismiss();
				break;
			}
		}
	};
}
