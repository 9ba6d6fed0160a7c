/*
 * Checks the Find tab's feed against BackendServer's data. The newest-first list of published
 * videos and projects comes in pages of ten under a banner row, a failed page is fetched again,
 * and the end shows a toast. Banner and row clicks open the right screens, a pull-down restarts
 * paging, and the sort drop-down and branch chips filter the list. Expected lists come from
 * FindTestCase.expected over the same store, and positions count from the header at 0; bannerClick
 * is also used by HotTopicTest.
 */
package io.dcloud.H5AF334AE.find;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.GoodsDetailActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.view.xlistview.XListView;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Find tab's discovery feed. */
public class FindFeedTest extends FindTestCase {

	@Test
	public void newestFeedShowsEveryItemPageByPageAndOpensBannerAndRows() throws Exception {
		MainActivity main = launch(MainActivity.class);
		XListView list = (XListView) main.findViewById(R.id.xList);
		List<String> newest = expected(i -> true, NEWEST, true);
		// Eleven rows: the banner row at position 1 and the first ten items, so item titles start
		// at position 2.
		waitFor("the first page under the banner", () -> rows(list) == 11);
		assertNotNull(row(list, 1).findViewById(R.id.slideshowView));
		assertEquals(newest.subList(0, 10), titles(list, 2));
		synchronized (BackendServer.store()) { // a second pull while page 2 loads asks for no more
			loadMore(list);
			loadMore(list);
		}
		waitFor("page 2", () -> rows(list) == 21);
		// settle gives a reply to the second pull time to arrive; the count must stay 21, banner
		// plus twenty items, so only one page was added.
		settle();
		assertEquals(21, rows(list));
		// With the server stopped the pull fails with the error toast; the loop below then checks
		// that each later pull brings the next page, with none skipped.
		BackendServer.stop(); // a page that fails is asked for again by the next pull
		loadMore(list);
		waitFor("the failure", () -> "异常了，请重试".equals(latestToast()));
		BackendServer.start(8765);
		// rows - 1 leaves out the banner row; for example with 25 items and 20 shown, want =
		// min(20 + 10, 25) = 25.
		while (rows(list) - 1 < newest.size()) {
			int want = Math.min(rows(list) - 1 + 10, newest.size());
			loadMore(list);
			waitFor("page of " + want, () -> rows(list) - 1 == want);
			frame(50);
			// still scrolled to the end: the row in view is the one at its position
			int first = list.getFirstVisiblePosition();
			// After a page loads the list must still be at its end: the first visible child at
			// position first shows item first - 2, header and banner coming before it.
			assertEquals(newest.get(first - 2), title(list.getChildAt(0)));
		}
		assertEquals(newest, titles(list, 2));
		// Past the last page a pull only shows the last-page toast; the footer is gone and the row
		// count is unchanged.
		loadMore(list);
		assertEquals("已经是最后一页...", latestToast());
		assertFalse(footerShown(list));
		assertEquals(newest.size() + 1, rows(list));

		// the banner's items open the page of their type
		JSONArray banner = BackendServer.store().data.optJSONArray("discovery_banner");
		// Banner items 0, 1 and 3 must open a video, a project and a goods page, the goods page
		// getting the item's value as WEB_URL.
		assertEquals("4", ((Video) bannerClick(main, list, 0, banner, VideoDetailActivity.class).getSerializableExtra("video_KEY")).getId());
		assertEquals("7", ((Project) bannerClick(main, list, 1, banner, ProjectDetailActivity.class).getSerializableExtra("PROJECT_KEY")).getId());
		assertEquals(banner.optJSONObject(3).optString("value"), bannerClick(main, list, 3, banner, GoodsDetailActivity.class).getStringExtra("WEB_URL"));

		// a video row opens its video, a project row its project
		row(list, 2).performClick();
		VideoDetailActivity video = follow(main, VideoDetailActivity.class);
		waitFor("the video's page", () -> newest.get(0).equals(text(video.getWindow().getDecorView(), R.id.detailTittle)));
		// Adding 2 turns an index in newest into a list position below header and banner.
		int project = newest.indexOf("外骨骼助力衣") + 2;
		row(list, project).performClick();
		ProjectDetailActivity detail = follow(main, ProjectDetailActivity.class);
		assertEquals("12", ((Project) detail.getIntent().getSerializableExtra("PROJECT_KEY")).getId());

		// the list's own item clicks: none on the banner row, the row's video on an item row
		list.performItemClick(row(list, 1), 1, 0);
		// The banner row at position 1 starts nothing; position 3 then opens item index 1.
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(row(list, 3), 3, 0);
		assertEquals(newest.get(1), ((Video) nextStarted(main).getSerializableExtra("video_KEY")).getVideoTitle());

		// a pull-down shows the first page again, and paging starts over
		Field f = XListView.class.getDeclaredField("listViewListener");
		// The refresh listener is a private field of XListView, so it is read by reflection and
		// onRefresh called as a pull-down would.
		f.setAccessible(true);
		((XListView.IXListViewListener) f.get(list)).onRefresh();
		frame(600);
		// After the refresh, banner plus ten rows with the footer shown means paging started over.
		waitFor("the first page again", () -> rows(list) == 11 && footerShown(list));
	}

	/** Taps the banner's item i (paging the banner to it) and returns the intent it started. */
	static Intent bannerClick(MainActivity main, XListView list, int i, JSONArray banner, Class<?> cls) {
		// Jumps the banner to page i without animation and lets it lay out, then clicks each child
		// whose tag equals item i's photo_url, so the page is found by tag, not by child order. If
		// none matches, nothing is clicked and nextStarted times out.
		ViewPager pager = (ViewPager) row(list, 1).findViewById(R.id.viewPager);
		pager.setCurrentItem(i, false);
		frame(50);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (banner.optJSONObject(i).optString("photo_url").equals(pager.getChildAt(c).getTag())) {
				pager.getChildAt(c).performClick();
			}
		}
		Intent started = nextStarted(main);
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void sortsBranchesAndTheFollowedSort() {
		MainActivity main = launch(MainActivity.class);
		XListView list = (XListView) main.findViewById(R.id.xList);
		waitFor("the first page", () -> rows(list) == 11);
		View chips = main.findViewById(R.id.selectClassGroupLayout);
		View noGuanz = main.findViewById(R.id.noGuanzView);

		// The hot sort has no banner row, hence ten rows and titles from position 1.
		List<String> hot = expected(i -> true, hottest(), true);
		sort(main, 1);
		waitFor("the hottest first", () -> rows(list) == 10 && hot.get(0).equals(title(row(list, 1))));
		assertEquals(hot.subList(0, 10), titles(list, 1));
		// The branch chips are hidden while the hot sort shows.
		assertEquals(View.GONE, chips.getVisibility());

		sort(main, 2);
		// Logged out, the followed sort shows the empty view.
		waitFor("the empty followed view", () -> noGuanz.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.goGuanzhuBtn).performClick(); // 去关注 asks for a login first
		// The button's login gate is passed through loginFrom, which hands the login result back
		// to main; followed items are then those whose user_id account 1003 follows.
		loginFrom(main, "13800000003", "654321");
		List<String> followed = expected(i -> BackendServer.store().isFollowing("1003", i.optString("user_id")), NEWEST, true);
		waitFor("the followed makers' items", () -> noGuanz.getVisibility() == View.GONE && rows(list) == 10 && followed.subList(0, 10).equals(titles(list, 1)));
		// The drop-down is the latest popup window; its first child is the grid of sort labels,
		// and label 2 must have the highlight colour.
		GridView sorts = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		assertEquals(0xFFFF5A00, ((TextView) sorts.getAdapter().getView(2, null, sorts)).getCurrentTextColor()); // 关注 highlighted

		sort(main, 0);
		// Going back to newest hides the empty view at once, before any reply.
		assertEquals(View.GONE, noGuanz.getVisibility());
		waitFor("the newest again", () -> chips.getVisibility() == View.VISIBLE && rows(list) == 11);
		RadioGroup group = (RadioGroup) main.findViewById(R.id.selectClassGroup);
		// Chip 2's label is checked before it is picked, so the branch filtered below is the one
		// its label names.
		assertEquals("无人机", ((RadioButton) group.getChildAt(2)).getText().toString());
		group.check(group.getChildAt(2).getId());
		List<String> uav = expected(i -> "uav".equals(i.optString("branch")), NEWEST, true);
		// A branch shows no banner row, so rows equal the branch's item count.
		waitFor("the branch's items", () -> rows(list) == uav.size());
		assertEquals(uav, titles(list, 1));

		// A second account that follows nobody must get the empty view, not the first account's
		// list.
		login("13800000001", "123456");
		sort(main, 2);
		waitFor("the empty followed view for someone who follows nobody", () -> noGuanz.getVisibility() == View.VISIBLE);
	}

	@Test
	public void sortsAndBranchesSwitchBackAndForthEachListWhole() {
		MainActivity main = launch(MainActivity.class);
		XListView list = (XListView) main.findViewById(R.id.xList);
		List<String> newest = expected(i -> true, NEWEST, true);
		waitFor("the first page", () -> rows(list) == 11);
		// Positions 2 to 11 hold items 0 to 9, so position 11 is item 9, made fresh by the
		// adapter.
		assertEquals(newest.get(9), title(list.getAdapter().getView(11, null, list))); // the last row, not recycled
		assertEquals(newest, all(list, 2));
		List<String> hot = expected(i -> true, hottest(), true);
		sort(main, 1);
		waitFor("the hottest", () -> rows(list) == 10 && hot.get(0).equals(title(row(list, 1))));
		assertEquals(hot, all(list, 1));
		sort(main, 0);
		waitFor("the newest again", () -> rows(list) == 11 && newest.get(0).equals(title(row(list, 2))));
		RadioGroup group = (RadioGroup) main.findViewById(R.id.selectClassGroup);
		group.check(group.getChildAt(1).getId());
		List<String> hardware = expected(i -> "hardware".equals(i.optString("branch")), NEWEST, true);
		waitFor("智能硬件", () -> rows(list) == 10 && hardware.get(0).equals(title(row(list, 1))));
		assertEquals(hardware, all(list, 1));
		// With every art video and project removed, picking chip 6 must empty the list down to
		// zero rows.
		synchronized (BackendServer.store()) { // 艺术 left with nothing
			BackendServer.store().videos.values().removeIf(i -> "art".equals(i.optString("branch")));
			BackendServer.store().projects.values().removeIf(i -> "art".equals(i.optString("branch")));
		}
		group.check(group.getChildAt(6).getId());
		waitFor("the empty branch", () -> rows(list) == 0);
	}

	/** Picks sort i (最新, 最热, 关注) in the drop-down. */
	static void sort(MainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.classifySelect)).getChildAt(0).performClick();
		// Opens the drop-down through the first child of classifySelect, then clicks grid item i
		// with id i; frame lets the popup's click and request run.
		GridView grid = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		grid.performItemClick(null, i, i);
		frame(50);
	}

	/** Pulls up until the list says it is at its end; the titles from list position `from` on. */
	static List<String> all(XListView list, int from) {
		// Each round waits for more rows or for the footer to hide, so a last pull that adds
		// nothing ends the loop without a timeout.
		while (footerShown(list)) {
			int n = rows(list);
			loadMore(list);
			waitFor("the next page or the end", () -> rows(list) > n || !footerShown(list));
		}
		return titles(list, from);
	}
}
