/*
 * Checks the Hot tab's project grid and the hot-projects overview against the store's projects.
 * The grid shows two pages, loaded by pulling up, and is then narrowed by a status drop-down and a
 * class drop-down that combine. The overview is opened from the Find feed; its totals, featured
 * groups, bottom link and a category grid are checked. projects() and featured() compute the
 * expected lists from the store with the same formatting the screens use. shows() polls until the
 * grid matches them.
 */
package io.dcloud.H5AF334AE.project;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.WebActivity;
import io.dcloud.H5AF334AE.activity.project.HotProjectActivity;
import io.dcloud.H5AF334AE.activity.project.HotProjectGroupActivity;
import io.dcloud.H5AF334AE.fragment.FindFragment;
import io.dcloud.H5AF334AE.fragment.HotFragment;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Hot tab's filters and paging, the hot-projects overview and a category's grid. */
public class HotProjectsTest extends ProjectTestCase {

	/**
	 * The order must match the parts projects() joins: name, money, percentage, days left.
	 */
	static final int[] CELL = {R.id.hotItemTittle, R.id.hotItemAllMoney, R.id.hotItemPer, R.id.hotItemLast};

	@Test
	public void hotTabOverviewAndCategory() throws Exception {
		MainActivity main = launch(MainActivity.class);
		HotFragment hot = hotTabWithBothPages(main);
		GridView grid = hot.xGridView.getRefreshableView();
		pullUp(hot.xGridView);
		settle();
		assertEquals("已经是最后一页...", latestToast());
		// 14 cells, 10 from page one and 4 from page two, and no more after the last-page pull.
		assertEquals(14, grid.getAdapter().getCount());

		Store s = BackendServer.store();
		waitFor("the filters", () -> hot.getView().findViewById(R.id.expandTabView) != null
				&& ((ViewGroup) hot.getView().findViewById(R.id.expandTabView)).getChildCount() == 2);
		pick(hot, 0, 1); // 众筹中
		shows(grid, projects(p -> s.daysLeft(p) > 0));
		pick(hot, 0, 2); // 已结束
		shows(grid, projects(p -> s.daysLeft(p) == 0));
		pick(hot, 1, 1); // 智能硬件, 已结束
		shows(grid, projects(p -> s.daysLeft(p) == 0 && p.optString("class").equals("1")));
		pick(hot, 1, 9); // 艺术, 已结束: none
		shows(grid, new ArrayList<>());
		// Entry 0 of the status tab clears the status and keeps the class chosen last, class 17.
		pick(hot, 0, 0); // 艺术
		shows(grid, projects(p -> p.optString("class").equals("17")));
		pick(hot, 1, 0); // back to all of them
		// With both filters cleared, the grid goes back to the first page of 10.
		shows(grid, projects(p -> true).subList(0, 10));

		// Project 303 is timed at now, so it becomes the newest project and a third member of
		// class 16.
		synchronized (s) { // a third 虚拟现实 project: its featured group shows all three
			s.projects.put("303", new JSONObject().put("id", "303").put("user_id", "1003").put("class", "16").put("p_name", "VR手套")
					.put("p_photo", s.base + "/files/project_1.jpg").put("p_video", "").put("p_summary", "").put("goal", 10000)
					.put("time", s.now()).put("end", s.now() + 86400000L * 10));
		}
		// the overview, from the Find feed's hot-crowdfunding entry
		click(main, R.id.mainTabFind);
		FindFragment find = fragment(main, FindFragment.class);
		waitFor("the feed", () -> find.xListView.getAdapter().getCount() > 2);
		find.xListView.getAdapter().getView(1, null, find.xListView).findViewById(R.id.hotCrowdfundingBtn).performClick();
		HotProjectActivity overview = follow(main, HotProjectActivity.class);
		LinearLayout groups = overview.findViewById(R.id.hotProjectGroup);
		// The overview's seven children are read by position below: five featured groups first,
		// with the category entry at 5 and the bottom banner at 6.
		waitFor("the overview", () -> groups.getChildCount() == 7);
		double money = 0;
		int support = 0;
		synchronized (s) {
			for (JSONObject p : s.projects.values()) {
				money += s.raised(p);
				support += s.supporters(p);
			}
		}
		// Totals are shown in units of 10000 with one decimal, using Locale.ROOT so the separator
		// is a dot. For example, 123456 raised shows as 12.3万.
		assertEquals(String.format(Locale.ROOT, "%.1f万", money / 10000), text(overview, R.id.allMoney));
		// Divides by 10000.0 so the integer supporter count keeps its fraction.
		assertEquals(String.format(Locale.ROOT, "%.1f万", support / 10000.0), text(overview, R.id.allPeople));
		// Group 0 takes every project, and groups 1 to 4 take one class each.
		String[] classes = {"all", "1", "16", "14", "2"};
		for (int i = 0; i < 5; i++) {
			String c = classes[i];
			assertEquals(featured(p -> c.equals("all") || p.optString("class").equals(c)), groupNames(groups.getChildAt(i)));
		}
		assertEquals("107%", text(groups.getChildAt(0).findViewById(R.id.itemGroup1).findViewById(R.id.item1), R.id.hotItemPer)); // as the grid shows it
		groups.getChildAt(6).performClick();
		assertEquals(s.data.getJSONObject("hot_bottom").getString("jump_url"), follow(overview, WebActivity.class).getIntent().getStringExtra("WEB_URL"));
		clickText(groups.getChildAt(5), "虚拟现实");
		HotProjectGroupActivity group = follow(overview, HotProjectGroupActivity.class);
		assertEquals("虚拟现实", text(group, R.id.atype_title));
		PullToRefreshGridView groupGrid = group.findViewById(R.id.atype_pro_gridview);
		shows(groupGrid.getRefreshableView(), projects(p -> p.optString("class").equals("16")));
		groupGrid.setRefreshing(false); // the footer spinner a pull shows
		pullUp(groupGrid);
		// A pull on the single page of class 16 loads nothing more. Its toast has no ellipsis,
		// unlike the Hot tab's.
		assertEquals("已经是最后一页", latestToast());
		assertFalse(groupGrid.isRefreshing());
	}

	@Test
	public void hotTabPullDownReloadsFirstPage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		HotFragment hot = hotTabWithBothPages(main);
		GridView grid = hot.xGridView.getRefreshableView();
		Store s = BackendServer.store();
		// Added after both pages are loaded, so only a reload can bring it in.
		synchronized (s) {
			s.projects.put("303", new JSONObject().put("id", "303").put("user_id", "1003").put("class", "16").put("p_name", "VR手套")
					.put("p_photo", s.base + "/files/project_1.jpg").put("p_video", "").put("p_summary", "").put("goal", 10000)
					.put("time", s.now()).put("end", s.now() + 86400000L * 10));
		}
		long t = SystemClock.uptimeMillis(); // a finger pulls the grid down from its top and lets go
		hot.xGridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y : new int[] {120, 130, 900}) hot.xGridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		hot.xGridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
		// The reload shows page one again, recomputed with 303 at its head as the newest.
		shows(grid, projects(p -> true).subList(0, 10));
	}

	/** Opens the Hot tab and pulls its grid up to the second, last page. */
	static HotFragment hotTabWithBothPages(MainActivity main) throws Exception {
		click(main, R.id.mainTabHot);
		HotFragment hot = fragment(main, HotFragment.class);
		GridView grid = hot.xGridView.getRefreshableView();
		// The first page is the ten newest projects, and the pull-up brings the rest.
		shows(grid, projects(p -> true).subList(0, 10));
		pullUp(hot.xGridView);
		shows(grid, projects(p -> true));
		return hot;
	}

	/** Opens a drop-down of the filter bar and picks an entry. */
	static void pick(HotFragment hot, int tab, int entry) {
		ViewGroup bar = hot.getView().findViewById(R.id.expandTabView);
		bar.getChildAt(tab).performClick();
		// The drop-down opens as a PopupWindow, so it is reached through the application's latest
		// popup, not the view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView entries = (GridView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		// The entry's own view is passed as the clicked view so the listener sees what a tap would
		// give it.
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
	}

	static void shows(GridView grid, List<String> expected) {
		try {
			waitFor("the grid to show " + expected, () -> {
				try {
					return rows(grid, CELL).equals(expected);
				} catch (IndexOutOfBoundsException e) { // rows and list are set one after the other
					return false;
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, rows(grid, CELL));
		}
	}

	/** Name, money, percentage and days left of the stand-in's matching projects, newest first. */
	static List<String> projects(Predicate<JSONObject> match) {
		Store s = BackendServer.store();
		List<String> out = new ArrayList<>();
		synchronized (s) {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject p : s.projects.values()) if (match.test(p)) l.add(p);
			// Sorts by negated time, so the newest comes first.
			l.sort(Comparator.comparingLong((JSONObject p) -> -p.optLong("time")));
			for (JSONObject p : l)
				out.add(p.optString("p_name") + "|" + new DecimalFormat("0.0").format(s.raised(p) / 10000) + "万|" + s.percent(p) + "%|" + s.daysLeft(p) + "天");
		}
		return out;
	}

	/** Names of a featured group: its class's projects, most raised first, four at most. */
	static List<String> featured(Predicate<JSONObject> match) {
		Store s = BackendServer.store();
		List<String> out = new ArrayList<>();
		synchronized (s) {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject p : s.projects.values()) if (match.test(p)) l.add(p);
			// Sorts by negated amount raised. List.sort is stable, so equal amounts keep the
			// store's iteration order.
			l.sort(Comparator.comparingDouble((JSONObject p) -> -s.raised(p)));
			// Taking min(4, size) lets a class with fewer than four projects give a shorter list.
			for (JSONObject p : l.subList(0, Math.min(4, l.size()))) out.add(p.optString("p_name"));
		}
		return out;
	}

	static List<String> groupNames(View group) {
		List<String> out = new ArrayList<>();
		// The four cells sit two to a row container.
		int[][] cells = {{R.id.itemGroup1, R.id.item1}, {R.id.itemGroup1, R.id.item2}, {R.id.itemGroup2, R.id.item3}, {R.id.itemGroup2, R.id.item4}};
		for (int[] c : cells) {
			View cell = group.findViewById(c[0]).findViewById(c[1]);
			// A cell counts only if its row is visible and its title is filled in, so a group of
			// two or three projects compares equal to featured().
			if (group.findViewById(c[0]).getVisibility() == View.VISIBLE && text(cell, R.id.hotItemTittle).length() > 0)
				out.add(text(cell, R.id.hotItemTittle));
		}
		return out;
	}
}
