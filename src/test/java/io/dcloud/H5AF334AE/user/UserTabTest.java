/*
 * Tests the User tab of MainActivity under Robolectric against the in-process BackendServer store.
 * The first test logs in through the gate that the tab opens, checks the counts loaded for user
 * 1003, and checks that a change made directly in the store shows once the tab is shown again. It
 * then opens every entry's screen and drives an avatar change through the camera and crop results.
 * The second test checks that refreshing My Videos reloads page one. Every read or write of the
 * store is done inside synchronized on the store object, so each edit is atomic against other code
 * that takes the same lock.
 */
package io.dcloud.H5AF334AE.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.mall.CollectedGoodsActivity;
import io.dcloud.H5AF334AE.activity.msg.MsgActivity;
import io.dcloud.H5AF334AE.activity.ugc.DraftActivity;
import io.dcloud.H5AF334AE.activity.user.FanListActivity;
import io.dcloud.H5AF334AE.activity.user.FollowersListActivity;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.user.OrderListActivity;
import io.dcloud.H5AF334AE.activity.user.SettingActivity;
import io.dcloud.H5AF334AE.activity.user.UserDescActivity;
import io.dcloud.H5AF334AE.activity.user.UserProjectListActivity;
import io.dcloud.H5AF334AE.activity.user.UserVideoListActivity;
import io.dcloud.H5AF334AE.fragment.UserFragment;
import io.dcloud.H5AF334AE.video.VideoDetailTest;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The User tab shows my profile and counts, opens its entries and takes a new avatar. */
public class UserTabTest extends AppTestCase {

	/** A view of the User tab (the Mall tab has a msgNum too). */
	public static View tab(MainActivity main, int id) {
		// The lookup is scoped to the UserFragment's own root view, so an id shared with another
		// tab cannot match there. If no UserFragment has been added yet, the loop ends and the
		// AssertionError is thrown.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserFragment) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no User tab");
	}

	/**
	 * Throws ClassCastException when the id names a view that is not a TextView.
	 */
	public static String text(MainActivity main, int id) {
		return ((TextView) tab(main, id)).getText().toString();
	}

	/** An account made on the stand-in, password 123456; its id. */
	public static String account(String phone, String name) throws Exception {
		// The new user's fields are set while the lock is held, so any code locking the store sees
		// the user only with both password and name set.
		synchronized (BackendServer.store()) {
			JSONObject u = BackendServer.store().newUser(phone);
			u.put("password", "123456");
			u.put("userName", name);
			return u.getString("id");
		}
	}

	@Test
	public void userTabShowsCountsOpensEntriesAndTakesNewAvatar() throws Exception {
		synchronized (BackendServer.store()) {
			// The follow is made before the activity is built, so the first load of the tab
			// already counts user 1004 as a fan and as the source of the one unread message.
			BackendServer.store().follow("1004", "1003"); // a message to 王大锤, for the badge
		}
		// 我的 logged out: the login comes first, then the tab (and, on return, the badge)
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = host.get();
		click(main, R.id.mainTabUser);
		// With nobody logged in, tapping the tab starts LoginActivity instead of showing the tab;
		// the intent is kept so the result can be answered to that same request.
		Intent loginIntent = nextStarted(main);
		// The host is paused and stopped while the login screen runs, as it would be behind a real
		// started activity.
		host.pause().stop();
		LoginActivity login = launch(LoginActivity.class, loginIntent);
		type(login, R.id.userName, "13800000003");
		type(login, R.id.userPassword, "654321");
		click(login, R.id.loginBtn);
		waitFor("the login", login::isFinishing);
		host.restart();
		// The result is delivered between restart and resume, the order in which onActivityResult
		// reaches a returning activity.
		shadowOf(main).receiveResult(loginIntent, LoginActivity.LOGIN_RESULT_CODE, null);
		host.resume();
		// The nickname is polled because the tab fills itself from an asynchronous load after
		// resume.
		waitFor("my_center", () -> text(main, R.id.userNikeName).equals("王大锤"));
		// 王大锤 follows 2001, 2003, 2005, has 4 orders and 2 collected goods, 1 fan
		assertEquals("3", text(main, R.id.guanText));
		assertEquals("4", text(main, R.id.orderNum));
		assertEquals("2", text(main, R.id.shoucangText));
		assertEquals("0", text(main, R.id.videoNum));
		assertEquals("0", text(main, R.id.zhongcText));
		assertEquals("0", text(main, R.id.draftText));
		// One fan: the follow by 1004 made at the start of this test.
		assertEquals("1", text(main, R.id.userFenCount));
		assertEquals("众筹爱好者，已支持过几十个项目", text(main, R.id.userDesc));
		assertEquals("地区：上海", text(main, R.id.userArea));
		assertEquals(View.VISIBLE, tab(main, R.id.userSexIcon).getVisibility());
		waitFor("the message badge", () -> text(main, R.id.msgNum).equals("1"));

		// a count changed on the stand-in's side shows when the tab is shown again
		synchronized (BackendServer.store()) {
			// Only the store changes here; nothing tells the app, so the new count can come only
			// from a reload.
			BackendServer.store().follow("1005", "1003");
		}
		// Switching to another tab and back makes the User tab load again, so the fan count goes
		// from 1 to 2.
		click(main, R.id.mainTabFind);
		click(main, R.id.mainTabUser);
		waitFor("the new fan count", () -> text(main, R.id.userFenCount).equals("2"));

		// Each pair is a button id on the tab and the activity class that tapping it must start.
		Object[][] entries = {{R.id.userSetBtn, SettingActivity.class}, {R.id.userDescBtn, UserDescActivity.class},
				{R.id.userMsgBtn, MsgActivity.class}, {R.id.fenBnt, FanListActivity.class}, {R.id.guanBnt, FollowersListActivity.class},
				{R.id.orderBtn, OrderListActivity.class}, {R.id.videoBtn, UserVideoListActivity.class},
				{R.id.zhongcBtn, UserProjectListActivity.class}, {R.id.draftBnt, DraftActivity.class},
				{R.id.shoucangBtn, CollectedGoodsActivity.class}};
		for (Object[] e : entries) {
			tab(main, (Integer) e[0]).performClick();
			// The unchecked cast is needed because the table is typed Object.
			follow(main, (Class<? extends Activity>) e[1]);
		}

		// new avatar: camera (a picture made here), then the crop's bitmap, then url_setface
		tab(main, R.id.userImg).performClick();
		// Tapping the avatar shows a picture-source dialog; its camera choice is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.picSelectCamara).performClick();
		Intent camera = nextStarted(main);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app gets the photo from the file at EXTRA_OUTPUT, not from the result intent (whose
		// data is null), so a real 300x200 JPEG is written there first.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must be asked for on the very file the camera wrote.
		assertEquals(out, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		// The cropped 96x96 bitmap comes back in the "data" extra; the final assertSame checks
		// that the ImageView shows this same object, not a decoded copy.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor("the avatar upload", () -> "图像更新成功".equals(latestToast()));
		synchronized (BackendServer.store()) {
			JSONObject me = BackendServer.store().user("1003");
			String face = me.getString("userFace");
			assertTrue(face, face.contains("/files/face_1003_"));
			// The key into files is the URL from "/files/" on; for example
			// ".../files/face_1003_a.jpg" gives "/files/face_1003_a.jpg". A length above zero
			// shows the upload body carried bytes.
			assertTrue(BackendServer.store().files.get(face.substring(face.indexOf("/files/"))).length > 0);
		}
		assertSame(cropped, ((BitmapDrawable) ((ImageView) tab(main, R.id.userImg)).getDrawable()).getBitmap());
	}

	@Test
	public void myVideosRefreshShowsTheFirstPageAgain() {
		Store s = BackendServer.store();
		synchronized (s) {
			// Twenty-five videos for user 1001, saved oldest first, so "旧视频25" is the newest.
			for (int i = 1; i <= 25; i++) s.saveVideo(null, "1001", "旧视频" + i, s.base + "/files/video_1.jpg", "", "", true);
		}
		login("13800000001", "123456");
		UserVideoListActivity mine = launch(UserVideoListActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xList);
		waitFor("my videos", () -> VideoDetailTest.row(list, "旧视频25") >= 0);
		synchronized (s) {
			s.saveVideo(null, "1001", "新视频", s.base + "/files/video_1.jpg", "", "", true);
		}
		// The list's refresh listener is called directly instead of a pull gesture.
		mine.itemListPush.onRefresh();
		// Lets tasks the refresh posts with a delay of up to 500 ms run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor("the new video", () -> VideoDetailTest.row(list, "新视频") >= 0);
		// With pages of 20, newest first, page one after the refresh holds "新视频" and "旧视频25" down
		// to "旧视频7"; "旧视频6" could only be there if page two had been appended.
		assertEquals(-1, VideoDetailTest.row(list, "旧视频6")); // page 1 again, not page 2 added
	}
}
