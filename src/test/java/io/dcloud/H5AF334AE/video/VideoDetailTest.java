/*
 * Tests the video detail screen reached from the main feed. It checks each field bound for video
 * 1, and that like and follow start LoginActivity while nobody is logged in. After logging in, it
 * checks that like, follow, collect and share update both the screen and the store, and that play
 * starts the player with the video's file URL. row and shows find text in views built from an
 * adapter; other tests call them too.
 */
package io.dcloud.H5AF334AE.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.LoginActivity;
import io.dcloud.H5AF334AE.activity.video.ExoPlayerAvtivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailTest extends AppTestCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The position of the first row of a list whose views show the text, as the list would make them, or -1. */
	public static int row(AdapterView<?> list, String text) {
		// Positions are counted over the whole adapter, headers included, and each view is built
		// with getView, so rows off screen are searched as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text)) return i;
		return -1;
	}

	public static boolean shows(View v, String text) {
		// Matching uses contains, so a TextView holding the text inside longer text matches too.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		// Depth-first over the children; the first match ends the search.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void watchAVideoAndActOnIt() {
		MainActivity main = launch(MainActivity.class);
		ListView feed = (ListView) main.findViewById(R.id.xList);
		waitFor("the feed", () -> row(feed, "会自己调光的智能台灯") >= 0);
		// The row view's own click listener is used, not the list's item click.
		feed.getAdapter().getView(row(feed, "会自己调光的智能台灯"), null, feed).performClick();
		VideoDetailActivity detail = follow(main, VideoDetailActivity.class);
		waitFor("the video", () -> text(detail, R.id.detailTittle).length() > 0);
		assertEquals("#黑科技# #智能家居# 会自己调光的智能台灯", text(detail, R.id.detailTittle));
		assertEquals("极客工坊", text(detail, R.id.userName));
		assertEquals("#黑科技# #智能家居# Lumi台灯能根据环境光和你的作息自动调光。", text(detail, R.id.detailDesc));
		assertEquals("6个粉丝", text(detail, R.id.fenText2));
		// One fan icon is expected for each of the 6 fans shown.
		assertEquals(6, ((ViewGroup) detail.findViewById(R.id.fansIconLayout)).getChildCount());
		assertEquals("智能家居", ((TextView) ((ViewGroup) detail.findViewById(R.id.tagLayout)).getChildAt(1)).getText().toString());
		// Four counts are joined with "|" so one assertion checks them together: likes 128, plays
		// 3200, comments 5, shares 36.
		assertEquals("128|3200|5|36", text(detail, R.id.upNum) + "|" + text(detail, R.id.palyNum) + "|" + text(detail, R.id.commentNum) + "|" + text(detail, R.id.shearNum));
		assertEquals("智能调光台灯 Lumi 84%", text(detail, R.id.detailItemTittle) + " " + text(detail, R.id.detailCurPer));
		assertEquals("智能调光台灯Lumi ￥299", text(detail, R.id.goodsName) + " " + text(detail, R.id.goodsPrice));
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.mayBeInterestedList)).getChildCount());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.topicList)).getChildCount());
		assertTrue(shows(detail.findViewById(R.id.topicList), "期待量产"));

		click(detail, R.id.upBtn);
		// Logged out, the like only starts LoginActivity; the later like count of 129 shows it
		// counted nothing.
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		click(detail, R.id.userGuanzBtn);
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		// Logged in now, the same taps act: likes 128 to 129, fans 6 to 7, shares 36 to 37.
		login("13800000001", "123456");
		click(detail, R.id.upBtn);
		waitFor("the like", () -> text(detail, R.id.upNum).equals("129"));
		click(detail, R.id.userGuanzBtn);
		waitFor("the follow", () -> text(detail, R.id.fenText2).equals("7个粉丝"));
		click(detail, R.id.goodsCollect);
		waitFor("the collect", () -> "收藏成功".equals(latestToast()));
		click(detail, R.id.shearBtn);
		waitFor("the share", () -> text(detail, R.id.shearNum).equals("37"));
		Store s = BackendServer.store();
		synchronized (s) {
			assertEquals(129, s.videos.get("1").optInt("liked"));
			assertTrue(s.liked("video", "1", "1001"));
			// 2001 is the author followed through userGuanzBtn.
			assertTrue(s.isFollowing("1001", "2001"));
			assertTrue(s.isCollected("1001", "1"));
			assertEquals(37, s.videos.get("1").optInt("shares"));
		}
		// Once the author is followed, the follow button is hidden and the collect icon uses
		// good_like_1.
		assertEquals(View.GONE, detail.findViewById(R.id.userGuanzBtn).getVisibility());
		assertEquals(R.drawable.good_like_1, shadowOf(((ImageView) detail.findViewById(R.id.goodsCollect)).getDrawable()).getCreatedFromResId());

		click(detail, R.id.playBtn);
		Intent play = nextStarted(detail);
		assertEquals(ExoPlayerAvtivity.class.getName(), play.getComponent().getClassName());
		// The URL_KEY extra carries the video file's URL under the store's files path.
		assertEquals("http://localhost:8765/files/video_1.mp4", play.getStringExtra("URL_KEY"));
	}
}
