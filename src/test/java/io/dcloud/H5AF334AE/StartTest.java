/*
 * Drives the main screen end to end after a login: the pager must hold four tabs, each tab must
 * fill from BackendServer's data, and the record button's result must lead on to
 * ReleaseVideoActivity. The helpers search whole view trees for a text, because list rows are made
 * by adapters and not found by id. Values read from BackendServer.store() are read under its lock,
 * as the other tests' helpers do.
 */
package io.dcloud.H5AF334AE;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import com.duanqu.qupai.sdk.android.RecordStandInActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.dcloud.H5AF334AE.activity.ugc.ReleaseVideoActivity;
import io.dcloud.H5AF334AE.model.Video;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (README: mvn -B test -Dtest=StartTest): MainActivity against the backend stand-in. */
public class StartTest extends AppTestCase {

	/**
	 * Depth-first search: true when v is a TextView whose text equals text exactly, or when any
	 * descendant of a ViewGroup is; any other leaf gives false.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Whether a row of the list, as the list makes it, shows the text. */
	static boolean listShows(AdapterView<?> list, String text) {
		// Asks the adapter for a fresh view of each position (no convertView) instead of reading
		// the visible children, so rows off screen count too; an empty adapter gives false.
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (shows(list.getAdapter().getView(i, null, list), text)) return true;
		return false;
	}

	/**
	 * Returns the root view of the fragment that the pager's adapter gives for a tab position, 0
	 * to 3 here.
	 */
	static View page(MainActivity main, int position) {
		return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.mainPagers)).getAdapter()).getItem(position).getView();
	}

	@Test
	public void startShowsTheTabsAndRecords() {
		// Logs in first, so the user tab checked below can show the account's nickname.
		login("13800000001", "123456");
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.mainPagers);
		// Four pages, reached below at positions 1, 2 and 3 by the mall, hot and user tab buttons.
		assertEquals(4, pager.getAdapter().getCount());

		// 首页: the newest published video of the stand-in heads the feed
		String newest;
		// Index 0 of published() is taken as the newest, so the feed must show that title
		// somewhere in its rows.
		synchronized (BackendServer.store()) {
			newest = BackendServer.store().published().get(0).optString("title");
		}
		AdapterView<?> feed = (AdapterView<?>) page(main, 0).findViewById(R.id.xList);
		waitFor("the feed", () -> listShows(feed, newest));

		// each tab opens, with what the stand-in has for it
		click(main, R.id.mainTabMall);
		// click idles the looper, so the pager has already moved; only the tab's content is waited
		// for.
		assertEquals(1, pager.getCurrentItem());
		ViewGroup goods = (ViewGroup) page(main, 1).findViewById(R.id.goodsGroup);
		waitFor("the mall's goods", () -> goods.getChildCount() > 0);
		click(main, R.id.mainTabHot);
		assertEquals(2, pager.getCurrentItem());
		AdapterView<?> projects = ((PullToRefreshGridView) page(main, 2).findViewById(R.id.xGridView)).getRefreshableView();
		waitFor("the projects", () -> projects.getAdapter() != null && projects.getAdapter().getCount() > 0);
		click(main, R.id.mainTabUser);
		assertEquals(3, pager.getCurrentItem());
		TextView name = (TextView) page(main, 3).findViewById(R.id.userNikeName);
		// The exact text is compared, so a placeholder name does not pass.
		waitFor("the user", () -> name.getText().toString().equals("张小明"));

		// the record button: the recorder stand-in's video goes on to ReleaseVideoActivity
		click(main, R.id.recordBtn);
		// The recorder is built straight from the intent main asked a result for, and its result
		// is handed back to main as the system would.
		Intent record = shadowOf(main).getNextStartedActivityForResult().intent;
		RecordStandInActivity recorder = Robolectric.buildActivity(RecordStandInActivity.class, record).setup().get();
		shadowOf(main).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		Intent release = nextStarted(main);
		assertEquals(ReleaseVideoActivity.class.getName(), release.getComponent().getClassName());
		Video video = (Video) release.getSerializableExtra(ReleaseVideoActivity.VIDEO_KEY);
		// The video handed on must point to a non-empty file.
		assertTrue(new File(video.getVideoUrl()).length() > 0);
		launch(ReleaseVideoActivity.class, release);
	}
}
