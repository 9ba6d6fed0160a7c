/*
 * Robolectric tests of SettingActivity and the screens it opens. The first test blanks the
 * account's region and logs in. It edits the shipping address in ReceivingActivity, the other
 * profile fields in SettingOtherActivity, the password in ChangePasswordActivity and the signature
 * in UserDescActivity. Each change is checked on screen and in the Store before logging out. The
 * second test saves other fields without opening the date picker and checks that the stored
 * birthday stays. Child screens are launched from the intents their parent starts, then closed
 * with answer on that same request.
 */
package io.dcloud.H5AF334AE.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.ChangePasswordActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.ReceivingActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import io.dcloud.H5AF334AE.activity.user.SettingOtherActivity;
import io.dcloud.H5AF334AE.activity.user.UserDescActivity;
import io.dcloud.H5AF334AE.model.UserSaving;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings: profile, shipping address, password, logout, signature. */
public class SettingsTest extends UserTestCase {

	static final String PHONE = "13800000001";

	/** Taps 我的's settings button; returns the request that opened the settings. */
	static Intent openSettings(MainActivity main) {
		// nextStarted returns the intent the tap started; callers launch SettingActivity with it
		// and later pass it to answer.
		page(main, MainActivity.PAGE_USER).findViewById(R.id.userSetBtn).performClick();
		return nextStarted(main);
	}

	@Test
	public void editTheProfileThenLogOut() {
		synchronized (BackendServer.store()) { // a blank region
			// With the three region fields removed, settings shows 未填写 and the address form starts
			// with no region.
			for (String f : new String[] {"Province", "City", "Area"}) BackendServer.store().userByPhone(PHONE).remove(f);
		}
		login(PHONE, "123456");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabUser);
		waitFor("the user tab", () -> userTabName(main).equals("张小明"));
		Intent request = openSettings(main);
		SettingActivity settings = launch(SettingActivity.class, request);
		waitFor("the profile", () -> text(settings, R.id.settingAddress).equals("科技园南区1栋101室"));
		assertEquals("未填写", text(settings, R.id.settingArea));

		click(settings, R.id.settingToReceivingBtn);
		Intent toReceiving = nextStarted(settings);
		ReceivingActivity receiving = launch(ReceivingActivity.class, toReceiving);
		click(receiving, R.id.confirmBtn); // the blank region is not sent
		assertEquals("地区不能为空", latestToast());
		// A single space counts as an empty name.
		type(receiving, R.id.receivingName, " ");
		click(receiving, R.id.confirmBtn);
		assertEquals("姓名不能为空", latestToast());
		type(receiving, R.id.receivingName, "张大明");
		type(receiving, R.id.receivingPhone, "13900001111");
		click(receiving, R.id.receivingArea);
		// pick chooses province, city and district in turn; settings later shows them joined by
		// hyphens.
		pick((AlertDialog) ShadowDialog.getLatestDialog(), "浙江省", "杭州市", "西湖区");
		type(receiving, R.id.receivingAddress, "文三路100号");
		click(receiving, R.id.confirmBtn);
		answer(settings, toReceiving, receiving);
		assertEquals("浙江省-杭州市-西湖区", text(settings, R.id.settingArea));

		click(settings, R.id.settingToOtherBtn);
		Intent toOther = nextStarted(settings);
		SettingOtherActivity other = launch(SettingOtherActivity.class, toOther);
		type(other, R.id.otherNike, "明仔");
		type(other, R.id.otherSignature, "硬件工程师");
		click(other, R.id.otherBirthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March: shown as 1995-3-15 and stored as
		// b_month 3.
		date.updateDate(1995, 2, 15);
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1995-3-15", text(other, R.id.otherBirthday));
		click(other, R.id.otherSex);
		pick((AlertDialog) ShadowDialog.getLatestDialog(), "女");
		type(other, R.id.otherQq, "778899");
		type(other, R.id.otherIntroduction, "爱拆东西");
		click(other, R.id.confirmBtn);
		answer(settings, toOther, other);
		assertEquals("爱拆东西", text(settings, R.id.settingIntroduction));

		click(settings, R.id.editePassword);
		Intent toPassword = nextStarted(settings);
		ChangePasswordActivity password = launch(ChangePasswordActivity.class, toPassword);
		// The wrong old password is tried first, with the new one typed identically twice.
		type(password, R.id.oldPassword, "111111");
		type(password, R.id.newPassword, "pass789");
		type(password, R.id.reNewPassword, "pass789");
		click(password, R.id.confirmBtn);
		shows("旧密码错误，请重新输入！");
		type(password, R.id.oldPassword, "123456");
		click(password, R.id.confirmBtn);
		answer(settings, toPassword, password);
		// Leaving settings hands its result to main, whose tab then reloads the name and
		// description.
		settings.onBackPressed();
		answer(main, request, settings);
		waitFor("the tab to show the new profile", () -> userTabName(main).equals("明仔")
				&& ((TextView) page(main, MainActivity.PAGE_USER).findViewById(R.id.userDesc)).getText().toString().equals("爱拆东西"));

		// The signature button opens UserDescActivity prefilled with the current introduction.
		page(main, MainActivity.PAGE_USER).findViewById(R.id.userDescBtn).performClick();
		UserDescActivity desc = follow(main, UserDescActivity.class);
		assertEquals("爱拆东西", text(desc, R.id.userDesc));
		type(desc, R.id.userDesc, "拆过一百台收音机");
		click(desc, R.id.confirmBtn);
		waitFor("the signature to be saved", desc::isFinishing);

		request = openSettings(main);
		SettingActivity again = launch(SettingActivity.class, request);
		// A second settings screen loads the profile again and must show every field changed
		// above.
		waitFor("the profile", () -> text(again, R.id.settingIntroduction).equals("拆过一百台收音机"));
		assertEquals("张大明 13900001111 浙江省-杭州市-西湖区 文三路100号 明仔 硬件工程师 1995-3-15 女 778899",
				text(again, R.id.settingName) + " " + text(again, R.id.settingPhone) + " " + text(again, R.id.settingArea) + " "
				+ text(again, R.id.settingAddress) + " " + text(again, R.id.settingNike) + " " + text(again, R.id.settingSignature) + " "
				+ text(again, R.id.settingBirthday) + " " + text(again, R.id.settingSex) + " " + text(again, R.id.settingQq));
		// The month is stored one-based, matching the displayed date.
		assertEquals("3", stored(PHONE, "b_month"));

		click(again, R.id.logoutBtn);
		// Confirms the logout dialog.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		answer(main, request, again);
		assertEquals(SettingActivity.LOGOUT_RESULT, shadowOf(again).getResultCode());
		// After logout main shows the Find page and the saved uid is empty.
		assertEquals(MainActivity.PAGE_FIND, ((ViewPager) main.findViewById(R.id.mainPagers)).getCurrentItem());
		assertEquals("", new UserSaving(main).getUser().getUid());
		userTabGate(main);

		LoginActivity old = launch(LoginActivity.class);
		type(old, R.id.userName, PHONE);
		type(old, R.id.userPassword, "123456");
		click(old, R.id.loginBtn);
		// After the change, the old password is refused.
		shows("用户名或密码错误!");
		assertEquals(LoginActivity.LOGIN_RESULT_CODE, shadowOf(login(PHONE, "pass789")).getResultCode());
	}

	@Test
	public void savingWithoutPickingADateKeepsTheBirthday() {
		login(PHONE, "123456");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabUser);
		SettingActivity settings = launch(SettingActivity.class, openSettings(main));
		// The account's seeded birthday is expected here, 1990-3-7.
		waitFor("the profile", () -> text(settings, R.id.settingBirthday).equals("1990-3-7"));
		click(settings, R.id.settingToOtherBtn);
		SettingOtherActivity other = follow(settings, SettingOtherActivity.class);
		// Only QQ is edited; the date picker is never opened.
		type(other, R.id.otherQq, "12345");
		click(other, R.id.confirmBtn);
		waitFor("the profile to be saved", other::isFinishing);
		// QQ is saved while the three birthday fields keep their values.
		assertEquals("12345 1990-3-7", stored(PHONE, "QQ") + " " + stored(PHONE, "b_year") + "-" + stored(PHONE, "b_month") + "-" + stored(PHONE, "b_day"));
	}
}
