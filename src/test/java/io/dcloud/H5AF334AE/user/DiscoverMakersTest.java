/*
 * Robolectric test of the Find tab and the maker lists, run against the in-process backend Store.
 * A new account picks the followed sort and gets the empty followed feed. From there it follows
 * two recommended makers in OnekeyGuanzActivity, sees their work in the feed, then opens
 * MakerListActivity and follows a third maker. The static helpers find the FindFragment's view,
 * drive the sort popup, scroll lists and read row text. Every read or write of the Store happens
 * inside synchronized (s). The one-key screen's result has to be handed back to main before the
 * followed feed reloads.
 */
package io.dcloud.H5AF334AE.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.MakerListActivity;
import io.dcloud.H5AF334AE.activity.user.OnekeyGuanzActivity;
import io.dcloud.H5AF334AE.fragment.FindFragment;
import server.BackendServer;
import server.Store;

import static io.dcloud.H5AF334AE.user.UserTabTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key follow from the empty followed feed, and the top makers list. */
public class DiscoverMakersTest extends AppTestCase {

	/**
	 * Walks the fragments attached to main and returns the first FindFragment's view; it throws an
	 * AssertionError instead of returning null, so a missing tab fails at once rather than as a
	 * later NullPointerException.
	 */
	static View find(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FindFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no Find tab");
	}

	/** Picks a sort (0 最新, 1 最热, 2 关注) in the feed's drop-down. */
	static void sort(MainActivity main, int position) {
		((ViewGroup) find(main).findViewById(R.id.classifySelect)).getChildAt(0).performClick();
		// Clicking the drop-down's first child opens a PopupWindow; the first child of its content
		// view is the GridView of sorts, and performItemClick passes position as both the position
		// and the id.
		ViewGroup grid = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((GridView) grid.getChildAt(0)).performItemClick(null, position, position);
	}

	/** Scrolls the list to its end and back to its top, as a finger would. */
	static void scroll(ListView list) {
		// Four steps of 300 down, then five of 300 up: the net move is upward, so the list always
		// ends clamped at its top. On the way its rows are recycled.
		for (int dy : new int[] {300, 300, 300, 300, -300, -300, -300, -300, -300}) {
			list.scrollListBy(dy);
		}
		assertEquals(0, list.getFirstVisiblePosition());
	}

	/**
	 * Joins name, fan count and follow label with single spaces, giving strings such as "极客工坊 7
	 * 已关注" that compare directly with the expected array.
	 */
	static String maker(View row) {
		return text(row, R.id.makerlist_username) + " " + text(row, R.id.makerlist_fans_value) + " " + text(row, R.id.makerlist_follow);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The author shown on each row of the feed (null for a row without one, or while the feed changes). */
	static List<String> authors(ListView feed) {
		List<String> authors = new ArrayList<>();
		ListAdapter rows = feed.getAdapter();
		// Starts at 1 and stops before the last position, so the adapter's first and last entries
		// are skipped; an adapter of 12 entries yields 10 authors.
		for (int i = 1; i < rows.getCount() - 1; i++) {
			// If the adapter's data changes while it is read, getView can throw
			// IndexOutOfBoundsException. The row is then recorded as null, so the list keeps its
			// length and the containsAll check below fails until the feed is stable.
			try {
				TextView name = rows.getView(i, null, feed).findViewById(R.id.userName);
				authors.add(name == null ? null : name.getText().toString());
			} catch (IndexOutOfBoundsException e) {
				authors.add(null);
			}
		}
		return authors;
	}

	@Test
	public void oneKeyFollowAndTopMakers() throws Exception {
		String me = account("13700000031", "新人");
		Store s = BackendServer.store();
		login("13700000031", "123456");
		MainActivity main = launch(MainActivity.class);
		waitFor("the feed", () -> find(main).findViewById(R.id.makerListBtn) != null);
		// Position 2 is the followed sort; this account follows nobody yet, so the noGuanz view
		// should appear.
		sort(main, 2);
		View noGuanz = find(main).findViewById(R.id.noGuanzView);
		waitFor("the empty followed feed", () -> noGuanz.getVisibility() == View.VISIBLE);
		click(main, R.id.goGuanzhuBtn);
		Intent onekeyIntent = nextStarted(main);
		OnekeyGuanzActivity onekey = launch(OnekeyGuanzActivity.class, onekeyIntent);
		ListView makers = onekey.findViewById(R.id.hotList);
		// Six recommended makers are expected; children 0 and 2 are checked by name because those
		// two are ticked later.
		waitFor("the recommended makers", () -> makers.getAdapter().getCount() == 6);
		assertEquals("极客工坊", text(makers.getChildAt(0), R.id.guanzName));
		assertEquals("幻境VR", text(makers.getChildAt(2), R.id.guanzName));

		// none checked: nobody is followed
		click(onekey, R.id.guanzCheckAll);
		click(onekey, R.id.guanzCheckAll);
		click(onekey, R.id.completeBtn);
		assertEquals("请先选中关注的创客！", latestToast());
		// settle lets any pending request finish, so a follow sent despite the toast would show up
		// in the store check.
		settle();
		synchronized (s) {
			assertEquals(0, s.follows(me).size());
		}
		makers.getChildAt(0).findViewById(R.id.guanzCheckItem).performClick();
		makers.getChildAt(2).findViewById(R.id.guanzCheckItem).performClick();
		// Scrolling recycles the ticked rows; completing must still send both selections, which
		// the store then holds as ids 2001 and 2003.
		scroll(makers); // to the rest of the makers and back
		click(onekey, R.id.completeBtn);
		waitFor("the follow", onekey::isFinishing);
		synchronized (s) {
			assertEquals(new HashSet<>(Arrays.asList("2001", "2003")), new HashSet<>(s.follows(me)));
		}
		// Passes OnekeyGuanzActivity's result code back to main, the step that makes the Find tab
		// reload the followed feed.
		shadowOf(main).receiveResult(onekeyIntent, shadowOf(onekey).getResultCode(), null);
		ListView feed = find(main).findViewById(R.id.xList);
		List<String> followed = Arrays.asList("极客工坊", "幻境VR");
		// page 1 of their 7 videos and 4 projects
		waitFor("the followed feed", () -> noGuanz.getVisibility() == View.GONE && authors(feed).size() == 10
				&& followed.containsAll(authors(feed)));
		assertTrue(authors(feed).containsAll(followed));

		// the top makers list, in the stand-in's order (fans, then id), follows the tapped maker
		synchronized (s) {
			s.user("2008").put("introduction", "退休工程师，爱折腾"); // 9 characters, shown whole
		}
		// Sort 0 is chosen again, and the header button is then looked up afresh before it is
		// tapped.
		sort(main, 0);
		waitFor("the feed's header", () -> find(main).findViewById(R.id.makerListBtn) != null);
		find(main).findViewById(R.id.makerListBtn).performClick();
		ListView top = follow(main, MakerListActivity.class).findViewById(R.id.xList);
		// Requiring more than two children makes sure rows are laid out, so getChildAt(2) below
		// exists.
		waitFor("the top makers", () -> top.getAdapter().getCount() == 10 && top.getChildCount() > 2);
		String[] expected = {"极客工坊 7 已关注", "飞鹰无人机 2 +关注", "幻境VR 2 已关注", "小智机器人 1 +关注", "造物设计 1 +关注",
				"光影艺术 0 +关注", "未来实验室 0 +关注", "创客老王 0 +关注"};
		// getView(i + 1) skips adapter position 0, so expected[0] is the first maker row. Ties on
		// fan count keep id order; for example, the two makers with 2 fans each are listed by id.
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], maker(top.getAdapter().getView(i + 1, null, top)));
		}
		// Adapter position 8 holds the last expected row, the user whose introduction was set
		// above.
		assertEquals("退休工程师，爱折腾", text(top.getAdapter().getView(8, null, top), R.id.makerlist_introduce));
		// With the list at its top, child 2 is adapter position 2, the row of user 2002, which the
		// store check below confirms.
		top.getChildAt(2).findViewById(R.id.makerlist_follow).performClick();
		waitFor("the follow", () -> text(top.getChildAt(2), R.id.makerlist_follow).equals("已关注"));
		synchronized (s) {
			assertTrue(s.isFollowing(me, "2002"));
		}
		// scrolled away and back, the row still says so
		scroll(top);
		assertEquals("飞鹰无人机 2 已关注", maker(top.getChildAt(2)));
	}
}
