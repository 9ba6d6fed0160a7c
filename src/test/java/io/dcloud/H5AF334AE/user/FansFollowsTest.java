/*
 * Robolectric test of the User tab's fan and follow lists. The Store is seeded with eight fans of
 * the logged-in account (users 2003 to 2008 plus two new accounts) and two follows. The test
 * checks the tab's counts and follows a fan back from FanListActivity. It then unfollows in
 * FollowersListActivity, checks the counts again after switching tabs, and opens a followed user's
 * page. Each UI action is matched against the Store, read under its lock.
 */
package io.dcloud.H5AF334AE.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.FanListActivity;
import io.dcloud.H5AF334AE.activity.user.FollowersListActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import server.BackendServer;
import server.Store;

import static io.dcloud.H5AF334AE.user.UserTabTest.account;
import static io.dcloud.H5AF334AE.user.UserTabTest.tab;
import static io.dcloud.H5AF334AE.user.UserTabTest.text;
import static org.junit.Assert.assertEquals;

/** My fans and my follows from the User tab, following a fan and unfollowing. */
public class FansFollowsTest extends AppTestCase {

	/** A row as the user reads it: name and button. */
	static String row(ListView list, int i) {
		// Takes child i, not adapter position i, so the index counts from the first visible row.
		View row = list.getChildAt(i);
		return ((TextView) row.findViewById(R.id.userName)).getText() + " " + ((TextView) row.findViewById(R.id.addSupporBtn)).getText();
	}

	@Test
	public void fansAndFollowsWithFollowAndUnfollow() throws Exception {
		String me = account("13700000011", "小林"), fan = account("13700000012", "阿飞"), both = account("13700000013", "双双"),
				idol = account("13700000014", "偶像");
		Store s = BackendServer.store();
		synchronized (s) {
			// i from 3 to 8 seeds six fans, users 2003 to 2008; with fan and both that makes 8
			// fans, and both and idol give 2 follows.
			for (int i = 3; i <= 8; i++) {
				s.follow("200" + i, me);
			}
			s.follow(fan, me);
			s.follow(both, me);
			s.follow(me, both);
			s.follow(me, idol);
		}
		login("13700000011", "123456");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabUser);
		waitFor("my counts", () -> text(main, R.id.userFenCount).equals("8") && text(main, R.id.guanText).equals("2"));

		tab(main, R.id.fenBnt).performClick();
		ListView fans = follow(main, FanListActivity.class).findViewById(R.id.xList);
		waitFor("my fans", () -> fans.getAdapter().getCount() == 8 && fans.getChildCount() > 2);
		// Fans come newest first: both followed last, then fan, then 2008 down to 2003. Row 0
		// reads 取消关注 because me already follows both.
		assertEquals("双双 取消关注", row(fans, 0));
		assertEquals("阿飞 +关注", row(fans, 1));
		fans.getChildAt(1).findViewById(R.id.addSupporBtn).performClick();
		waitFor("the follow", () -> row(fans, 1).equals("阿飞 取消关注"));
		synchronized (s) {
			// Follows are also newest first, so the fan just followed back leads the list.
			assertEquals(Arrays.asList(fan, idol, both), s.follows(me));
			assertEquals(Arrays.asList(me), s.fans(fan));
		}
		// further down, the rows still show the right people
		List<String> all = Arrays.asList("双双", "阿飞", "创客老王", "未来实验室", "光影艺术", "造物设计", "小智机器人", "幻境VR");
		// Scrolls until position 7, the eighth fan, is on screen. Each visible child is then
		// matched to its adapter position through getFirstVisiblePosition, which catches recycled
		// rows showing the wrong person.
		while (fans.getLastVisiblePosition() < 7) {
			fans.scrollListBy(200);
		}
		for (int i = 0; i < fans.getChildCount(); i++) {
			assertEquals(all.get(fans.getFirstVisiblePosition() + i), row(fans, i).split(" ")[0]);
		}

		tab(main, R.id.guanBnt).performClick();
		FollowersListActivity follows = follow(main, FollowersListActivity.class);
		ListView list = follows.findViewById(R.id.xList);
		waitFor("my follows", () -> list.getChildCount() == 3);
		assertEquals("阿飞 取消关注", row(list, 0));
		assertEquals("偶像 取消关注", row(list, 1));
		assertEquals("双双 取消关注", row(list, 2));
		list.getChildAt(0).findViewById(R.id.addSupporBtn).performClick();
		// An unfollowed row stays in the list, with its button turned back to +关注.
		waitFor("the unfollow", () -> row(list, 0).equals("阿飞 +关注"));
		synchronized (s) {
			assertEquals(Arrays.asList(idol, both), s.follows(me));
			assertEquals(0, s.fans(fan).size());
		}
		// Switching tabs away and back reloads the counts. One follow was added and one removed,
		// so they are back to 2 follows and 8 fans.
		click(main, R.id.mainTabFind);
		click(main, R.id.mainTabUser);
		waitFor("the tab's counts", () -> text(main, R.id.guanText).equals("2") && text(main, R.id.userFenCount).equals("8"));

		// a row opens that user's page
		list.getChildAt(1).findViewById(R.id.userImg).performClick();
		Intent page = nextStarted(follows);
		assertEquals(OtherInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(idol, page.getStringExtra(OtherInfoActivity.OTHER_USER_ID_KEY));
	}
}
