package io.dcloud.H5AF334AE;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs run as their users run them: screens started by Robolectric, against the backend
 * stand-in on localhost, fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startBackend() {
		BackendServer.start(8765);
		BackendServer.reset();
	}

	/** Runs the main looper until the condition holds: the app's requests run on their own threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the requests in flight finish, for checks that something did not happen. */
	public static void settle() {
		long end = System.currentTimeMillis() + 700;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, null);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen that the activity started last, as the system would hand it on. */
	public static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor("a screen started from " + from.getClass().getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen that {@code from} asked for, checking that it is {@code cls}. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = nextStarted(from);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " but got " + intent.getComponent().getClassName());
		}
		return launch(cls, intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen, as a login gate would. */
	public static LoginActivity login(String phone, String password) {
		return login(launch(LoginActivity.class), phone, password);
	}

	static LoginActivity login(LoginActivity login, String phone, String password) {
		type(login, R.id.userName, phone);
		type(login, R.id.userPassword, password);
		click(login, R.id.loginBtn);
		waitFor("the login to finish", login::isFinishing);
		return login;
	}

	/** Logs in through the login screen the gate of {@code from} opened, and hands its result back. */
	public static void loginFrom(Activity from, String phone, String password) {
		Intent gate = nextStarted(from);
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		LoginActivity login = login(launch(LoginActivity.class, gate), phone, password);
		shadowOf(from).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}
}
