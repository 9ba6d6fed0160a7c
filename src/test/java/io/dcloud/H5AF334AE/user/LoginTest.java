/*
 * Robolectric tests of LoginActivity. The first logs in through the User tab's gate and checks
 * what the device saves and what the backend records, including this device's push registration
 * id. The second checks the refusals for a wrong password and for each empty field, and that
 * nothing is saved afterwards.
 */
package io.dcloud.H5AF334AE.user;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.model.User;
import io.dcloud.H5AF334AE.model.UserSaving;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password, and register this device for push. */
public class LoginTest extends UserTestCase {

	@Test
	public void logInFromTheUserTab() {
		MainActivity main = launch(MainActivity.class);
		Intent gate = userTabGate(main);
		LoginActivity login = launch(LoginActivity.class, gate);
		type(login, R.id.userName, "13800000003");
		type(login, R.id.userPassword, "654321");
		click(login, R.id.loginBtn);
		// Finishing is the sign the server accepted the login; preferences are inspected only
		// after that.
		waitFor("the login", login::isFinishing);
		assertFalse(main.getSharedPreferences("io.dcloud.H5AF334AE.user.key", 0).getAll().containsValue("654321")); // no password kept
		// Hands login's result to main for the gate's intent, which is what switches main to the
		// user page.
		answer(main, gate, login);
		assertEquals(LoginActivity.LOGIN_RESULT_CODE, shadowOf(login).getResultCode());

		assertEquals(MainActivity.PAGE_USER, ((ViewPager) main.findViewById(R.id.mainPagers)).getCurrentItem());
		waitFor("the user tab to show the user", () -> userTabName(main).equals("王大锤"));
		User user = new UserSaving(main).getUser();
		assertEquals("1003", user.getUid());
		// The key saved on the device must equal the one the backend holds for that phone.
		assertEquals(stored("13800000003", "key"), user.getKey());
		String device = JPushInterface.getRegistrationID(main);
		// The push id reaches the server some time after login, so this polls until the stored
		// jpush_id matches the device's registration id.
		waitFor("url_jpush with this device", () -> device.equals(stored("13800000003", "jpush_id")));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.userName, "13800000003");
		type(login, R.id.userPassword, "123456");
		click(login, R.id.loginBtn);
		shows("用户名或密码错误!");

		// Each empty field is tried with the other filled, so each toast tests one rule.
		type(login, R.id.userPassword, "");
		click(login, R.id.loginBtn);
		assertEquals("密码不能为空！", latestToast());
		type(login, R.id.userName, "");
		type(login, R.id.userPassword, "654321");
		click(login, R.id.loginBtn);
		assertEquals("用户名不能为空！", latestToast());
		// After settle the toast is unchanged, so no later reply replaced the local check's
		// message.
		settle();
		assertEquals("用户名不能为空！", latestToast());
		assertFalse(login.isFinishing());
		// A refused login saves nothing: the uid stays empty and no push id is stored for the
		// phone.
		assertEquals("", new UserSaving(login).getUser().getUid());
		assertEquals("", stored("13800000003", "jpush_id"));
	}
}
