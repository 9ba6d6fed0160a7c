package io.dcloud.H5AF334AE.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share. */
public abstract class UserTestCase extends AppTestCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A field of the stand-in's user with that phone ("" when there is none), read under its lock. */
	static String stored(String phone, String field) {
		synchronized (BackendServer.store()) {
			JSONObject u = BackendServer.store().userByPhone(phone);
			return u == null ? "" : u.optString(field);
		}
	}

	/** Waits for the screen's message, as the user would read it. */
	static void shows(String message) {
		waitFor("the message " + message, () -> message.equals(latestToast()));
	}

	/** A wrong SMS code is refused, then the code the stand-in sent to phone is taken. */
	static void enterCode(Activity screen, String phone) {
		String code;
		synchronized (BackendServer.store()) {
			code = BackendServer.store().lastSmsCode(phone);
		}
		type(screen, R.id.verificationCode, code.equals("000000") ? "000001" : "000000");
		click(screen, R.id.nextBtn);
		shows("验证码不正确!");
		type(screen, R.id.verificationCode, code);
		click(screen, R.id.nextBtn);
	}

	/** Two passwords that differ are refused, then the password typed twice is taken. */
	static void setPassword(Activity screen, String password) {
		type(screen, R.id.userPassword, password);
		type(screen, R.id.reUserPassword, password + "x");
		click(screen, R.id.completeBtn);
		assertEquals("密码两次输入不一致！", latestToast());
		type(screen, R.id.reUserPassword, password);
		click(screen, R.id.completeBtn);
	}

	/** Hands what {@code done} finished with back to {@code caller}, which started it with {@code request}. */
	static void answer(Activity caller, Intent request, Activity done) {
		waitFor(done.getClass().getSimpleName() + " to finish", done::isFinishing);
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Taps a view that is not on a screen (a dialog's button), letting the main looper run what it posts. */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the entries of the list dialog showing now, one after the other. */
	static void pick(AlertDialog dialog, String... names) {
		ListView list = dialog.getListView() != null ? dialog.getListView() : find(dialog.getWindow().getDecorView(), ListView.class);
		for (String name : names) {
			int i = 0;
			while (!name.equals(list.getAdapter().getItem(i))) i++;
			list.performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return (T) v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	static View page(MainActivity main, int position) {
		return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.mainPagers)).getAdapter()).getItem(position).getView();
	}

	static String userTabName(MainActivity main) {
		return ((TextView) page(main, MainActivity.PAGE_USER).findViewById(R.id.userNikeName)).getText().toString();
	}

	/** Taps 我的 while logged out: the login gate opens; returns the request it made. */
	static Intent userTabGate(MainActivity main) {
		click(main, R.id.mainTabUser);
		Intent gate = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		return gate;
	}
}
