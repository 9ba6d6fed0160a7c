/*
 * Tests the comment screens of video 6: paging through 40 comments in pages of 20, reloading on
 * return, the end-of-list message, posting after the login gate, liking, and replying and replying
 * to a reply on the detail screen. The state on screen is then compared with the store, read under
 * its lock. The helpers read the list through its adapter, building each row with getView, so rows
 * off screen count too and what they show is the adapter's current data.
 */
package io.dcloud.H5AF334AE.video;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.activity.video.VideoCommentDetailActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.Video;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoCommentTest extends AppTestCase {

	/** The text of a row's comment, as the list shows it (position 0 is the list's header). */
	static String rowText(ListView list, int position) {
		// Passing null as convertView makes a fresh view on each call, so the text is bound from
		// the adapter's data now, never from a recycled row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.comDic)).getText().toString();
	}

	static int rows(ListView list) {
		// Header and footer are taken off, so a loaded page of 20 comments reads 20 however many
		// extra rows the list wraps around it.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the list's footer (查看更多) and lets the load start. */
	static void more(ListView list) {
		// The last adapter position is the footer, whose click loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void readWriteAndReplyToComments() {
		Store s = BackendServer.store();
		synchronized (s) {
			// The comments are added oldest first, so "评论40" is the newest and "评论1" the oldest.
			for (int i = 1; i <= 40; i++) s.addComment("6", "0", "1004", "评论" + i);
		}
		Video row = new Video();
		row.setId("6");
		VideoDetailActivity detail = launch(VideoDetailActivity.class, new Intent().putExtra(VideoDetailActivity.VIDEO_KEY, row));
		// A count of 40 on the detail screen shows the video's data has loaded.
		waitFor("the video", () -> ((TextView) detail.findViewById(R.id.commentNum)).getText().toString().equals("40"));
		click(detail, R.id.commentBtn);
		// The controller is kept so the screen's lifecycle can be driven later.
		ActivityController<VideoCommentActivity> screen = Robolectric.buildActivity(VideoCommentActivity.class, nextStarted(detail)).setup();
		VideoCommentActivity comments = screen.get();
		ListView list = (ListView) comments.findViewById(R.id.xList);
		waitFor("the first page", () -> rows(list) == 20);
		assertEquals("评论40", rowText(list, 1));
		more(list);
		waitFor("the second page", () -> rows(list) == 40);
		// Newest first, two pages hold "评论40" at position 1 down to "评论1" at position 40.
		assertEquals("评论1", rowText(list, 40));
		screen.pause().stop().restart().resume(); // back on the screen: page 1 again, each comment once
		// First wait until the count is no longer 40, then require exactly 20: the list must
		// restart at page one instead of appending again.
		waitFor("the reload", () -> rows(list) != 40);
		assertEquals(20, rows(list));
		more(list);
		waitFor("the second page again", () -> rows(list) == 40);
		// The third page comes back empty; only the tap after it must show the last-page message.
		more(list); // an empty page 3
		settle();
		more(list);
		assertEquals("已经是最后一页...", latestToast());

		type(comments, R.id.sentInputText, "好视频");
		// Sending while logged out starts the login, which loginFrom completes on this screen.
		click(comments, R.id.sentBtn);
		loginFrom(comments, "13800000001", "123456");
		// Text of spaces only must be refused, so the check is made on trimmed text.
		type(comments, R.id.sentInputText, "   ");
		click(comments, R.id.sentBtn);
		assertEquals("发送内容不能为空！", latestToast());
		type(comments, R.id.sentInputText, "好视频");
		click(comments, R.id.sentBtn);
		waitFor("the new comment first", () -> rowText(list, 1).equals("好视频"));
		// Position 2 now holds "评论40", pushed down by the new comment.
		View liked = list.getAdapter().getView(2, null, list);
		liked.findViewById(R.id.videoCommentLike).performClick();
		waitFor("a comment's like", () -> ((TextView) liked.findViewById(R.id.videoCommentLikeCount)).getText().toString().equals("1"));
		// A freshly bound view must also show 1, so the adapter's data changed, not only the
		// tapped view.
		assertEquals("1", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.videoCommentLikeCount)).getText().toString()); // bound again
		String id;
		synchronized (s) {
			assertEquals(41, s.commentCount("6"));
			// The first topic is taken as the new comment's id; the replies and like checked below
			// belong to it.
			id = s.topics("6").get(0).optString("id");
		}

		// Position 1 is the new comment, so its detail screen opens.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		VideoCommentDetailActivity topic = follow(comments, VideoCommentDetailActivity.class);
		ListView replies = (ListView) topic.findViewById(R.id.subTopic);
		type(topic, R.id.sentInputText, "谢谢");
		click(topic, R.id.sentBtn);
		waitFor("the reply", () -> rows(replies) == 1);
		// Tapping a reply makes the next reply answer it, which shows as the "回复" prefix with the
		// replied-to user's name.
		replies.performItemClick(replies.getAdapter().getView(0, null, replies), 0, 0);
		type(topic, R.id.sentInputText, "不客气");
		click(topic, R.id.sentBtn);
		waitFor("the reply to the reply", () -> rows(replies) == 2);
		assertEquals("回复张小明：不客气", ((TextView) replies.getAdapter().getView(1, null, replies).findViewById(R.id.comDic)).getText().toString());

		click(topic, R.id.videoCommentLike);
		waitFor("the like", () -> ((TextView) topic.findViewById(R.id.videoCommentLikeCount)).getText().toString().equals("1"));
		// A second like from the same user leaves the count at 1; settle gives the request time to
		// finish first.
		click(topic, R.id.videoCommentLike);
		settle();
		assertEquals("1", ((TextView) topic.findViewById(R.id.videoCommentLikeCount)).getText().toString());
		synchronized (s) {
			assertEquals("谢谢", s.replies(id).get(0).optString("text"));
			assertEquals(1, s.comments.get(id).optInt("liked"));
			assertTrue(s.liked("comment", id, "1001"));
		}
	}
}
