package io.dcloud.H5AF334AE.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.H5AF334AE.AppTestCase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the crowdfunding jobs: reading rows, tapping texts, the pull gesture and handing results back. */
abstract class ProjectTestCase extends AppTestCase {

	/** The texts of the given views in each row the adapter view's adapter builds, joined by "|". */
	static List<String> rows(AdapterView<?> list, int... ids) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(ids[0]) != null) out.add(texts(row, ids));
		}
		return out;
	}

	static String texts(View root, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(b.length() == 0 ? "" : "|").append(text(root, id));
		return b.toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the view showing the text (or the nearest ancestor that listens for taps). */
	static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing shows " + text, v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The pull gesture a finger makes past the end of the list: the listener the screen set gets it. */
	static void pullUp(PullToRefreshBase<?> view) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		if (f.get(view) != null) {
			((PullToRefreshBase.OnRefreshListener2) f.get(view)).onPullUpToRefresh(view);
		} else {
			f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	static void handBack(Activity to, Intent started, Activity finished) {
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T> T fragment(FragmentActivity host, Class<T> cls) {
		for (Object f : host.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
