/*
 * Drives the mall through Robolectric against a local BackendServer. It covers the main screen's
 * themes and category tiles, collecting goods and the badge count, paging a category grid, goods
 * pages, and the collection list. Expected values come from BackendServer.store() under its lock,
 * so each assertion checks the screens against the data the server holds rather than fixed copies.
 * The helpers turn views into text or row lists, or play a touch gesture. The last test checks
 * that a screen closed mid-load, an unreachable server and an emptied banner list raise no
 * uncaught exception.
 */
package io.dcloud.H5AF334AE.mall;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.AllGoodsActivity;
import io.dcloud.H5AF334AE.activity.mall.CollectedGoodsActivity;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MallTest extends AppTestCase {

	/**
	 * Casts the found view, so the id must belong to a TextView in v.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A hidden count reads as the empty string, which is how the logged-out state is asserted.
	 * Only a visible badge yields its number.
	 */
	static String badge(Activity a) {
		TextView num = (TextView) a.findViewById(R.id.msgNum);
		return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
	}

	/** The stand-in's goods of a category (by "category") or one goods' field (by id). */
	static List<String> goods(String key, String field) {
		// A key can match a category or an id, so "12" returns goods 12's field. Results follow
		// the store map's iteration order, which the category assertion compares with the grid's
		// order.
		List<String> l = new ArrayList<>();
		synchronized (BackendServer.store()) {
			for (JSONObject g : BackendServer.store().goods.values())
				if (g.optString("category").equals(key) || g.optString("id").equals(key)) l.add(g.optString(field));
		}
		return l;
	}

	/**
	 * The ids collected by user "1003", the account the tests log in as with 13800000003.
	 */
	static List<String> collection() {
		synchronized (BackendServer.store()) {
			return BackendServer.store().collectedGoods("1003");
		}
	}

	/** The rows a list shows, made as the list makes them, and their names. */
	static List<View> rows(AdapterView<?> list, int nameId, List<String> names) {
		List<View> l = new ArrayList<>();
		// Each row is built fresh with getView(i, null, list) instead of read from the laid-out
		// children, so rows scrolled off screen count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without the name view, such as a header or footer, are left out of both the
			// views and the names. Passing null for names asks only for the rows.
			if (row.findViewById(nameId) != null) l.add(row);
			if (row.findViewById(nameId) != null && names != null) names.add(text(row, nameId));
		}
		return l;
	}

	static View themeItem(Activity main, int theme, int item) {
		// theme is the child index inside goodsGroup; item is a view id within that child.
		return ((ViewGroup) main.findViewById(R.id.goodsGroup)).getChildAt(theme).findViewById(item);
	}

	/** A finger pulls the grid up past its end and lets go. */
	static void pullUp(PullToRefreshGridView ptr) {
		// Selecting the last cell puts the grid at its end, which the pull-to-refresh view checks
		// before it accepts an upward pull.
		ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// The two small steps carry the finger past the touch slop so the view takes the drag as a
		// pull. The jump to -700 then drags 1000 px up, well past the refresh threshold.
		for (int y : new int[] {280, 270, -700}) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -700, 0));
		// Lets the load that the release starts run to completion before the caller checks the
		// grid.
		settle();
	}

	@Test
	public void browseCollectAndKeepGoods() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabMall);
		ViewGroup themes = (ViewGroup) main.findViewById(R.id.goodsGroup);
		// The themes arrive from the server, so their count is polled rather than read once.
		waitFor("the themes", () -> themes.getChildCount() == 3);
		assertEquals("新品推荐", text(themes.getChildAt(0), R.id.tittleView));
		assertEquals("创客精选", text(themes.getChildAt(2), R.id.tittleView));
		assertEquals(goods("12", "name").get(0), text(themeItem(main, 0, R.id.item2), R.id.goodsItemTittle));
		ViewGroup tiles = (ViewGroup) main.findViewById(R.id.goods_typeContiner);
		assertEquals(View.INVISIBLE, tiles.getChildAt(1).findViewById(R.id.item4).getVisibility()); // 7 tiles
		// Nobody is logged in yet, so the badge is hidden.
		assertEquals("", badge(main));

		// logged out, collecting opens the login; logged in, the tab shows the user's collection
		themeItem(main, 0, R.id.item2).findViewById(R.id.goodsItemCollect).performClick();
		// Before this click the user already had two goods collected, hence the badge of 2.
		loginFrom(main, "13800000003", "654321");
		waitFor("the user's count", () -> badge(main).equals("2"));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.mall_slideshowView).findViewById(R.id.viewPager)).getAdapter().getCount());

		themeItem(main, 0, R.id.item2).findViewById(R.id.goodsItemCollect).performClick();
		// Collecting goods 12 raises the count to 3. Uncollecting theme 0's third item, which was
		// one of the two already held, brings it back to 2.
		waitFor("collected", () -> badge(main).equals("3"));
		themeItem(main, 0, R.id.item3).findViewById(R.id.goodsItemCollect).performClick();
		waitFor("uncollected", () -> badge(main).equals("2"));
		assertEquals("取消收藏成功", latestToast());
		// The just-collected 12 comes before the older 1, so the store lists newest first.
		assertEquals(Arrays.asList("12", "1"), collection());

		// a category tile: exactly its goods, page by page to the end
		tiles.getChildAt(0).findViewById(R.id.item1).performClick();
		AllGoodsActivity all = follow(main, AllGoodsActivity.class);
		all.onWindowFocusChanged(true); // the system gives the new window its focus
		ViewPager pager = (ViewPager) all.findViewById(R.id.all_goods_viewpager);
		assertEquals("智能硬件", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		PullToRefreshGridView ptr = (PullToRefreshGridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.goods_fragment_gridview);
		// The category holds 11 goods: the first pull-up page brings 10, the second brings 1, and
		// a third pull finds none and shows the last-page toast.
		waitFor("the first page", () -> ptr.getRefreshableView().getCount() == 10);
		assertEquals("2", badge(all));
		pullUp(ptr);
		waitFor("the second page", () -> ptr.getRefreshableView().getCount() == 11);
		pullUp(ptr);
		assertEquals("已经是最后一页...", latestToast());
		List<String> names = new ArrayList<>();
		List<View> rows = rows(ptr.getRefreshableView(), R.id.goodsItemTittle, names);
		assertEquals(goods("智能硬件", "name"), names);

		// uncollect and collect in the grid
		ImageButton lamp = (ImageButton) rows.get(0).findViewById(R.id.goodsItemCollect);
		// The good_like_1 drawable marks a collected item, so row 0 is goods 1, still collected.
		assertEquals(R.drawable.good_like_1, shadowOf(lamp.getDrawable()).getCreatedFromResId());
		lamp.performClick();
		waitFor("uncollected in the grid", () -> badge(all).equals("1"));
		// Row 10 is the one goods on the second page. Collecting it and dropping goods 1 leaves
		// [11, 12], newest first.
		rows.get(10).findViewById(R.id.goodsItemCollect).performClick();
		waitFor("collected in the grid", () -> badge(all).equals("2"));
		assertEquals(Arrays.asList("11", "12"), collection());

		// a goods item opens its page
		rows.get(2).performClick();
		GoodsDetailActivity page = follow(all, GoodsDetailActivity.class);
		// Row 2 is goods 3, and its page loads that goods' tb_url in the web view.
		assertEquals(goods("3", "tb_url").get(0), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// my collection: exactly the collected goods; a long press takes one out; a tap opens its page
		click(all, R.id.numLayout);
		CollectedGoodsActivity mine = follow(all, CollectedGoodsActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xList);
		// Polled because the collection loads from the server after the screen opens.
		waitFor("my collection", () -> rows(list, R.id.colleced_goods_name, null).size() == 2);
		List<String> kept = new ArrayList<>();
		rows(list, R.id.colleced_goods_name, kept);
		assertEquals(Arrays.asList(goods("11", "name").get(0), goods("12", "name").get(0)), kept);
		// Position 1 is the first data row because the list puts a header at 0, so this targets
		// goods 11. Item 0 of the dialog confirms the removal.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the removal", () -> rows(list, R.id.colleced_goods_name, null).size() == 1);
		assertEquals(Arrays.asList("12"), collection());
		// After the removal, position 1 holds goods 12.
		list.performItemClick(null, 1, 1);
		page = follow(mine, GoodsDetailActivity.class);
		assertEquals(goods("12", "tb_url").get(0), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void collectionPagesOnWholeAfterARemoval() {
		synchronized (BackendServer.store()) {
			// Adds ids 1 to 12 to user 1003's collection, giving more than one page of 10.
			for (int i = 1; i <= 12; i++) BackendServer.store().collects.get("1003").put("" + i, 4000000000000L + i);
		}
		login("13800000003", "654321");
		CollectedGoodsActivity mine = launch(CollectedGoodsActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xList);
		waitFor("the first page", () -> rows(list, R.id.colleced_goods_name, null).size() == 10);
		// Taken before the removal so the wait below can tell when the store has dropped exactly
		// one.
		int all = collection().size();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the removal", () -> collection().size() == all - 1);
		settle();
		// Taps the footer three times. Each pass advances the main looper by 600 ms so delayed
		// loads run, then settles.
		for (int i = 0; i < 3; i++) {
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 查看更多
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			settle();
		}
		List<String> names = new ArrayList<>();
		rows(list, R.id.colleced_goods_name, names);
		List<String> left = new ArrayList<>();
		for (String id : collection()) left.add(goods(id, "name").get(0));
		// After the removal, the pages must join into exactly the collection, in order. A page
		// offset that ignored the removal would skip or repeat a row here.
		assertEquals(left, names);
	}

	@Test
	public void aMallOfflineClosedWhileLoadingOrReloadedWithoutBannersCrashesNothing() throws Exception {
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread land in crashes instead of ending the run. The earlier
		// handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// The screen is set up and destroyed while this test holds the store's lock, so its
			// loads are still pending when it closes. settle then delivers their replies to the
			// destroyed activity.
			synchronized (BackendServer.store()) {
				ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
				closed.pause().stop().destroy();
			}
			settle();
			// Compares against an empty list so that a failure prints every crash caught.
			assertEquals(new ArrayList<Throwable>(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}

		BackendServer.stop(); // no reply: the mall says so
		MainActivity offline = launch(MainActivity.class);
		click(offline, R.id.mainTabMall);
		waitFor("the failure", () -> "异常了，请重试".equals(latestToast()));
		// Restarts on port 8765 so the rest of the test has a server again.
		BackendServer.start(8765);

		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabMall);
		View banner = main.findViewById(R.id.mall_slideshowView);
		// The banner's pager is created only after the banner data arrives.
		waitFor("the banner", () -> banner.findViewById(R.id.viewPager) != null);
		synchronized (BackendServer.store()) {
			// Empties the banner data before the login makes the tab reload.
			BackendServer.store().data.put("mall_banner", new JSONArray());
		}
		themeItem(main, 0, R.id.item2).findViewById(R.id.goodsItemCollect).performClick();
		loginFrom(main, "13800000003", "654321");
		waitFor("the user's count", () -> badge(main).equals("2"));
		// After the reload with no banners, the pager is gone from the banner view.
		assertNull(banner.findViewById(R.id.viewPager)); // no banner left to tap
	}
}
