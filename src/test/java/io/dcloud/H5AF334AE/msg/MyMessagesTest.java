/*
 * Checks the message centre of one account against what a second account did to it. A video, a
 * comment by the first account, 12 comments, 2 likes and a follow by the second account are all
 * made in the store. Each message's time is then rewritten so they fall one day apart, and
 * expected rows are built per kind, newest first. The test then follows the user tab's badge into
 * the centre's counts and latest entries, and into the comment list's paging, pull-down refresh
 * and avatar tap. It ends with the likes and follows lists.
 */
package io.dcloud.H5AF334AE.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.msg.CommentMsgActivity;
import io.dcloud.H5AF334AE.activity.msg.GzMsgActivity;
import io.dcloud.H5AF334AE.activity.msg.MsgActivity;
import io.dcloud.H5AF334AE.activity.msg.UpMsgActivity;
import io.dcloud.H5AF334AE.activity.user.OtherInfoActivity;
import io.dcloud.H5AF334AE.user.UserTabTest;
import io.dcloud.H5AF334AE.view.xlistview.XListView;
import server.BackendServer;
import server.Store;

import static io.dcloud.H5AF334AE.user.UserTabTest.account;
import static io.dcloud.H5AF334AE.user.UserTabTest.tab;
import static org.junit.Assert.assertEquals;

/** The comments, likes and follows a second account addressed to me, in my message centre. */
public class MyMessagesTest extends AppTestCase {

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Uses Locale.CHINA so the text matches the app's date strings, for example "2016年6月1日".
	 */
	static String day(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** Each row of a message list as the user reads it: who, and when. */
	static List<String> rows(ListView list, int nameId, int dateId) {
		List<String> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Starts at 1 and stops before the last position because the list's adapter puts a header
		// first and the "more" footer last.
		for (int i = 1; i < a.getCount() - 1; i++) {
			View row = a.getView(i, null, list);
			rows.add(((TextView) row.findViewById(nameId)).getText() + " " + ((TextView) row.findViewById(dateId)).getText());
		}
		return rows;
	}

	/** The list's "more" footer, or null once the list says it is at its end. */
	static View more(ListView list) {
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The footer stays in the adapter at the end of the list, so only the visibility of its
		// first child tells whether more can be loaded.
		return footer.getChildAt(0).getVisibility() == View.VISIBLE ? footer : null;
	}

	/** The pull-down gesture on a list: the listener the screen set gets it. */
	static void refresh(ListView list) throws Exception {
		// The listener field is private, so reflection reads it and calls onRefresh directly, just
		// as the pull gesture would.
		Field f = XListView.class.getDeclaredField("listViewListener");
		f.setAccessible(true);
		((XListView.IXListViewListener) f.get(list)).onRefresh();
	}

	@Test
	public void messagesFromASecondAccount() throws Exception {
		// account returns the new user's id, which the store calls and the started profile
		// screen's extra both use.
		String me = account("13700000041", "小A"), other = account("13700000042", "小B");
		Store s = BackendServer.store();
		// what 小B does to 小A, one day apart, the last newest: 12 comments, 2 likes, a follow
		List<String> comments = new ArrayList<>(), likes = new ArrayList<>(), follows = new ArrayList<>();
		String lastComment;
		JSONObject video;
		synchronized (s) {
			video = s.saveVideo(null, me, "#VR# 我的视频", s.base + "/files/v.jpg", s.base + "/files/v.mp4", null, true);
			// The first account's own comment, kept as the target of one of the likes.
			JSONObject mine = s.addComment(video.getString("id"), "0", me, "我先说");
			for (int i = 1; i <= 12; i++) {
				s.addComment(video.getString("id"), "0", other, "评论" + i);
			}
			s.like("video", video, other);
			s.like("comment", mine, other);
			s.follow(other, me);
			long now = System.currentTimeMillis();
			for (int i = 0; i < s.messages.size(); i++) {
				JSONObject m = s.messages.get(i);
				// With n messages, message 0 lands n-1 days before now and the last one lands at
				// now, so later messages are newer.
				long time = now - (s.messages.size() - 1 - i) * 24 * 3600_000L;
				m.put("time", time);
				List<String> kind = m.getString("kind").equals("comment") ? comments : m.getString("kind").equals("like") ? likes : follows;
				// Prepending makes each expected list newest first, the order the screens show.
				kind.add(0, "小B " + day(time, "yyyy年M月d日"));
			}
			// The newest comment's day in the centre's yyyy-MM-dd format.
			lastComment = day(s.messages(me, "comment").get(0).getLong("time"), "yyyy-MM-dd");
		}
		login("13700000041", "123456");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabUser);
		// 15 is 12 comments, 2 likes and 1 follow.
		waitFor("the badge", () -> UserTabTest.text(main, R.id.msgNum).equals("15"));

		tab(main, R.id.userMsgBtn).performClick();
		MsgActivity centre = follow(main, MsgActivity.class);
		waitFor("my messages", () -> shown(centre, R.id.commontMsgNum).equals("12"));
		assertEquals("小B评论了你的视频：评论12", shown(centre, R.id.commontMsg));
		assertEquals(lastComment, shown(centre, R.id.commontMsgTime));
		assertEquals("2", shown(centre, R.id.upMsgNum));
		assertEquals("小B赞了你的评论", shown(centre, R.id.upMsg));
		assertEquals("1", shown(centre, R.id.gzMsgNum));
		assertEquals("小B关注了你", shown(centre, R.id.gzMsg));

		click(centre, R.id.commontMsgLayout);
		ListView list = follow(centre, CommentMsgActivity.class).findViewById(R.id.xList);
		// The first page holds 10 of the 12 comments, the second page the other 2.
		waitFor("page 1", () -> rows(list, R.id.commentmsg_username, R.id.commentmsg_date).size() == 10);
		assertEquals(comments.subList(0, 10), rows(list, R.id.commentmsg_username, R.id.commentmsg_date));
		more(list).performClick();
		waitFor("page 2", () -> rows(list, R.id.commentmsg_username, R.id.commentmsg_date).size() == 12);
		assertEquals(comments, rows(list, R.id.commentmsg_username, R.id.commentmsg_date));
		assertEquals(null, more(list)); // the end
		// a pull-down refresh reloads page 1, where a comment that came since stands first
		synchronized (s) {
			// This comment takes the current time, so after the refresh it heads page 1 with
			// today's date.
			s.addComment(video.getString("id"), "0", other, "评论13");
		}
		refresh(list);
		// The refresh replaces the list with page 1, dropping the second page's rows and bringing
		// the count back to 10.
		waitFor("the refresh", () -> rows(list, R.id.commentmsg_username, R.id.commentmsg_date).size() == 10);
		assertEquals("小B " + day(System.currentTimeMillis(), "yyyy年M月d日"), rows(list, R.id.commentmsg_username, R.id.commentmsg_date).get(0));
		// Child 1 is the first laid-out data row after the header. Its avatar opens the profile of
		// the comment's author.
		list.getChildAt(1).findViewById(R.id.commentmsg_userface).performClick(); // a row opens that user
		assertEquals(other, nextStarted((Activity) list.getContext()).getStringExtra(OtherInfoActivity.OTHER_USER_ID_KEY));

		click(centre, R.id.upMsgLayout);
		ListView ups = follow(centre, UpMsgActivity.class).findViewById(R.id.xList);
		// Both likes fit on one page, so the footer is gone.
		waitFor("the likes", () -> rows(ups, R.id.upmsg_username, R.id.upmsg_date).equals(likes));
		assertEquals(null, more(ups));

		click(centre, R.id.gzMsgLayout);
		ListView gz = follow(centre, GzMsgActivity.class).findViewById(R.id.xList);
		waitFor("the follows", () -> rows(gz, R.id.gzmsg_username, R.id.gzmsg_time).size() == 1);
		assertEquals(null, more(gz));
	}
}
