/*
 * Robolectric tests of OtherInfoActivity opened from the top makers list. The first seeds a new
 * maker in the Store with an introduction, a 37 by 41 PNG avatar, one video and seven fans. It
 * checks the page's profile, video and avatar, then follows the maker through the login gate. The
 * second logs in from the page as a user who already follows the maker and checks the follow
 * button hides. openFromMakers finds the maker's row by name among the visible children and waits
 * until the page has loaded.
 */
package io.dcloud.H5AF334AE.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.MakerListActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import server.BackendServer;
import server.Store;

import static io.dcloud.H5AF334AE.user.UserTabTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page from a makers row, and following that user behind the login gate. */
public class OtherUserPageTest extends AppTestCase {

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** Opens the page of the maker named name from the top makers list. */
	static OtherInfoActivity openFromMakers(MakerListActivity makers, String name) {
		ListView list = makers.findViewById(R.id.xList);
		// A one-element array lets the lambda record the row it finds, since a lambda may only
		// capture effectively final locals.
		View[] row = new View[1];
		waitFor("the makers", () -> {
			// Each poll rescans the visible children, so the wait succeeds once the row is laid
			// out; rows off screen are never searched.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = list.getChildAt(i).findViewById(R.id.makerlist_username);
				if (n != null && n.getText().toString().equals(name)) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		row[0].findViewById(R.id.makerlist_userface).performClick();
		OtherInfoActivity page = follow(makers, OtherInfoActivity.class);
		View list2 = page.findViewById(R.id.xList);
		// The page counts as loaded once its list contains the userNikeName view.
		waitFor("the page", () -> list2.findViewById(R.id.userNikeName) != null);
		return page;
	}

	@Test
	public void otherUsersPageAndFollowingThem() throws Exception {
		String maker = account("13700000021", "新创客");
		Store s = BackendServer.store();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The width 37 is checked later, to tell this uploaded avatar from any default picture.
		ImageIO.write(new BufferedImage(37, 41, BufferedImage.TYPE_INT_RGB), "png", png);
		synchronized (s) {
			JSONObject u = s.user(maker);
			u.put("maker", true);
			u.put("introduction", "做会飞的书包");
			u.put("userFace", s.base + "/files/avatar_new.png");
			s.files.put("/files/avatar_new.png", png.toByteArray());
			s.saveVideo(null, maker, "#黑科技# 书包试飞", s.base + "/files/v.jpg", s.base + "/files/v.mp4", null, true).put("introduction", "第一次试飞");
			// i from 2 to 8 gives seven fans, which is the "7" expected on the page.
			for (int i = 2; i <= 8; i++) {
				s.follow("200" + i, maker);
			}
		}
		MainActivity main = launch(MainActivity.class);
		waitFor("the feed's header", () -> main.findViewById(R.id.makerListBtn) != null);
		main.findViewById(R.id.makerListBtn).performClick();
		MakerListActivity makers = follow(main, MakerListActivity.class);
		OtherInfoActivity page = openFromMakers(makers, "新创客");
		View list = page.findViewById(R.id.xList);
		assertEquals("做会飞的书包", text(list, R.id.userDesc));
		// The fan count is shown twice, in the list's header and in supporNum on the window; both
		// are checked.
		assertEquals("7", text(list, R.id.userFenCount));
		assertEquals("7", text(page.getWindow().getDecorView(), R.id.supporNum));
		assertEquals("1", text(list, R.id.userMaker));
		waitFor("the video", () -> list.findViewById(R.id.detailDesc) != null);
		assertEquals("第一次试飞", text(list, R.id.detailDesc));
		// The video row's root view is searched for its author name.
		assertEquals("新创客", text(list.findViewById(R.id.detailDesc).getRootView(), R.id.userName));
		waitFor("the avatar", () -> {
			Drawable d = ((ImageView) list.findViewById(R.id.userImg)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 37;
		});

		// logged out, following asks for a login first; then it follows
		click(page, R.id.supporBtn);
		loginFrom(page, "13800000001", "123456");
		settle(); // the page reloads with my id
		// Logging in alone sends no follow: the maker still has 7 fans.
		synchronized (s) {
			assertEquals(7, s.fans(maker).size());
		}
		click(page, R.id.supporBtn);
		// A successful follow hides the button and the count becomes 8.
		waitFor("the follow", () -> page.findViewById(R.id.supporBtn).getVisibility() == View.GONE);
		assertEquals("8", text(page.getWindow().getDecorView(), R.id.supporNum));
		synchronized (s) {
			assertTrue(s.fans(maker).contains("1001"));
		}
		// maker_center now says is_followed: the page opened again shows no follow button
		OtherInfoActivity again = openFromMakers(makers, "新创客");
		waitFor("the follow state", () -> again.findViewById(R.id.supporBtn).getVisibility() == View.GONE);
		assertEquals("8", text(again.getWindow().getDecorView(), R.id.supporNum));
	}

	@Test
	public void loginFromThePageShowsThatIFollowAlready() throws Exception {
		MainActivity main = launch(MainActivity.class);
		waitFor("the feed's header", () -> main.findViewById(R.id.makerListBtn) != null);
		main.findViewById(R.id.makerListBtn).performClick();
		OtherInfoActivity page = openFromMakers(follow(main, MakerListActivity.class), "极客工坊");
		click(page, R.id.supporBtn);
		// The logged-out tap started a login request; the login helper logs in directly and the
		// result is then delivered to the page with LOGIN_RESULT_CODE.
		Intent loginIntent = nextStarted(page);
		login("13800000003", "654321"); // 王大锤 follows 极客工坊
		shadowOf(page).receiveResult(loginIntent, LoginActivity.LOGIN_RESULT_CODE, null);
		waitFor("the follow state", () -> page.findViewById(R.id.supporBtn).getVisibility() == View.GONE);
		// The count stays at 6, so no new follow was sent; the button hides only because the
		// account already follows.
		assertEquals("6", text(page.getWindow().getDecorView(), R.id.supporNum));
	}
}
