/*
 * Robolectric test of the forgotten-password flow, started from the User tab's login gate. It
 * checks the empty-name toast and the one-minute refusal for a fresh code request, then sends a
 * code, sets a new password and lands logged in on the User tab. Finally it checks that the old
 * password is refused and the new one logs in.
 */
package io.dcloud.H5AF334AE.user;

import android.support.v4.view.ViewPager;

import org.junit.Test;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.ForgetPasswordActivity;
import io.dcloud.H5AF334AE.activity.user.ForgetPasswordSetPasswordActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.UserSaving;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reset a forgotten password. */
public class ForgetPasswordTest extends UserTestCase {

	@Test
	public void resetAForgottenPassword() {
		MainActivity main = launch(MainActivity.class);
		LoginActivity login = launch(LoginActivity.class, userTabGate(main));
		click(login, R.id.forgetPassword);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		// The code is typed before the phone number, so the next tap is refused for the empty name
		// alone.
		type(forget, R.id.verificationCode, "123456");
		click(forget, R.id.nextBtn);
		assertEquals("用户名不能为空！", latestToast());
		type(forget, R.id.userName, "13800000002");
		synchronized (BackendServer.store()) { // a code sent a moment ago: a new one is refused
			BackendServer.store().sendCode("13800000002", false);
		}
		click(forget, R.id.getVerificationBtn);
		shows("请求过于频繁，间隔不能少于1分钟!");
		// A refused request leaves the button clickable, so the user can ask again.
		assertTrue(forget.findViewById(R.id.getVerificationBtn).isClickable());
		synchronized (BackendServer.store()) {
			// Clearing the store's codes removes the recent send, so the next request succeeds.
			BackendServer.store().smsCodes.clear();
		}
		click(forget, R.id.getVerificationBtn);
		shows("发送成功！");
		enterCode(forget, "13800000002");

		ForgetPasswordSetPasswordActivity reset = follow(forget, ForgetPasswordSetPasswordActivity.class);
		setPassword(reset, "newpass1");

		MainActivity home = follow(reset, MainActivity.class);
		// The saved uid shows the reset also logged the device in as that phone's account.
		assertEquals("1002", new UserSaving(home).getUser().getUid());
		click(home, R.id.mainTabUser);
		assertEquals(MainActivity.PAGE_USER, ((ViewPager) home.findViewById(R.id.mainPagers)).getCurrentItem());
		waitFor("the user tab to show the user", () -> userTabName(home).equals("李思思"));

		LoginActivity old = launch(LoginActivity.class);
		type(old, R.id.userName, "13800000002");
		type(old, R.id.userPassword, "123456");
		click(old, R.id.loginBtn);
		shows("用户名或密码错误!");
		assertEquals(LoginActivity.LOGIN_RESULT_CODE, shadowOf(login("13800000002", "newpass1")).getResultCode());
	}
}
