/*
 * Changes the user's password with two server calls. First a login request with the saved user
 * name checks the old password, then the new password is posted with the saved uid and key. The
 * confirm click runs check on the UI thread. checkOldPasswod then runs on a worker thread and
 * calls editPassword on that same thread, and every outcome is posted back to show a message. The
 * progress dialog is shown at the start and dismissed on the success, wrong-password and failure
 * paths.
 */
package io.dcloud.H5AF334AE.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.BaseActivity;
import io.dcloud.H5AF334AE.utils.BaseHttpClient;
import io.dcloud.H5AF334AE.utils.JsonUtils;
import io.dcloud.H5AF334AE.utils.ShowMessageUtils;
import io.dcloud.H5AF334AE.utils.StringUtils;
import io.dcloud.H5AF334AE.view.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {
	EditText oldPassword;
	EditText newPassword;
	EditText reNewPassword;
	TextView confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	public void initView() {
		progressDialog = new CommonProgressDialog(this);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		reNewPassword = (EditText) findViewById(R.id.reNewPassword);
		confirmBtn = (TextView) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(completeBtnClick);
	}

	View.OnClickListener completeBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String inOldPassword = oldPassword.getText().toString();
			String inNewPassword = newPassword.getText().toString();
			String inReNewPassword = reNewPassword.getText().toString();

			if (check(inOldPassword, inNewPassword, inReNewPassword)) {
				checkOldPasswod();
			}
		}
	};

	/**
	 * Checks the fields in order and stops at the first failure. Each blank field shows a message
	 * and takes focus, while a mismatch only shows a message. The method returns true only when
	 * all three fields are filled and the two new entries match; for example old "a", new "b",
	 * repeat "c" fails on the mismatch.
	 */
	public boolean check(String inOldPassword, String inNewPassword,
			String inReNewPassword) {

		// This stays false; the success case returns early.
		boolean checkRight = false;

		if (StringUtils.isBlank(inOldPassword)) {
			ShowMessageUtils.show(this, "旧密码不能为空！");
			oldPassword.requestFocus();
		} else if (StringUtils.isBlank(inNewPassword)) {
			ShowMessageUtils.show(this, "新密码不能为空！");
			newPassword.requestFocus();
		} else if (StringUtils.isBlank(inReNewPassword)) {
			ShowMessageUtils.show(this, "请再次输入新密码！");
			reNewPassword.requestFocus();
		} else if (!inNewPassword.equals(inReNewPassword)) {
			ShowMessageUtils.show(this, "新密码两次输入不一致，请重新输入！");
		} else {
			return true;
		}

		return checkRight;
	}

	public void checkOldPasswod() {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = getString(R.string.url_login);
					HashMap<String, String> params = new HashMap<String, String>();
					// The old-password check reuses the login endpoint: the name comes from
					// savingUser and the password is read from the field on this worker thread.
					params.put(
							"user_name",
							savingUser.getName()
					);
					params.put(
							"user_pass",
							ChangePasswordActivity.this.oldPassword.getText()
									.toString()
					);
					String returnJson = BaseHttpClient.doPostRequest(url,
							params);

					Map<String, Object> returnMap = JsonUtils
							.getLoginJson(returnJson);

					// A status of 1 means the login was accepted, and any other value is treated
					// as a wrong old password. A missing or non-Integer status throws and ends in
					// the catch.
					int status = (Integer) returnMap.get("status");

					if (1 == status) {
						// Runs on this same worker thread, so the edit request is sent only after
						// the login check succeeds.
						editPassword();
					} else {
						progressDialog.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								ShowMessageUtils.show(ChangePasswordActivity.this,
										"旧密码错误，请重新输入！");
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					_handler.post(new Runnable() {
						@Override
						public void run() {
							ShowMessageUtils.show(ChangePasswordActivity.this, "异常了，请重试！");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Must run off the UI thread because it makes a blocking request; it sends uid, key and the
	 * new-password field text.
	 */
	private void editPassword() {
		try {
			String url = getString(R.string.url_edit_password);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", savingUser.getUid());
			params.put("key", savingUser.getKey());
			params.put("newpass", newPassword.getText()
					.toString());

			String returnJson = BaseHttpClient.doPostRequest(url, params);

			Map<String, Object> returnMap = JsonUtils
					.getEditPasswordJson(returnJson);

			int status = (Integer) returnMap.get("status");
			// The server's msg is shown on both success and failure.
			final String msg = (String)returnMap.get("msg");

			if (1 == status) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						ShowMessageUtils.show(ChangePasswordActivity.this, msg);
						// On success the user is saved before the screen closes; the saved user
						// keeps no password.
						savingUser.setPassword(newPassword.getText().toString());
						// updateSavingUser runs before finish, after the password is set on
						// savingUser.
						updateSavingUser();
						finish();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						ShowMessageUtils.show(ChangePasswordActivity.this, msg);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			_handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					ShowMessageUtils.show(ChangePasswordActivity.this, "异常了，请重试！");
				}
			});
		}
	}
}
