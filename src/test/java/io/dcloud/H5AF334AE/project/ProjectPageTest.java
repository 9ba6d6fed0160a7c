/*
 * Drives project 1's page end to end against the store behind BackendServer. It opens the project
 * from the hot tab and checks the header, pledges and comments against values computed from the
 * store. It then walks through the introduction web page and progress timeline, the paged
 * discussion with likes, posts and a reply, and the supporters list with a private message. Every
 * store read is synchronized on the store, the object the backend also uses. The steps reuse
 * screens, counts and the login from earlier steps, so their order matters. A second test rebuilds
 * the introduction screen and checks that its page and progress tab come back.
 */
package io.dcloud.H5AF334AE.project;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailIntroductionActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailSupportActivity;
import io.dcloud.H5AF334AE.activity.video.ImagePagerActivity;
import io.dcloud.H5AF334AE.activity.video.VideoPalyActivity;
import io.dcloud.H5AF334AE.activity.video.VideoTopicActivity;
import io.dcloud.H5AF334AE.activity.video.VideoTopicDetailActivity;
import io.dcloud.H5AF334AE.fragment.HotFragment;
import io.dcloud.H5AF334AE.fragment.ProjectDetailListFragment;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.UserSaving;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's page, its introduction and progress, supporters and discussion. */
public class ProjectPageTest extends ProjectTestCase {

	/**
	 * The test starts logged out. The first like and the first post each ask for a login, both
	 * answered with the user whose store id later proves to be 1004.
	 */
	@Test
	public void projectPage() throws Exception {
		Store s = BackendServer.store();
		JSONObject p;
		String head;
		int posts;
		synchronized (s) {
			// The project record p is kept for later checks of its name, video and derived
			// figures.
			p = s.projects.get("1");
			posts = s.posts("project", "1").size();
			// The pieces follow the order of the view ids read at the header check, joined by "|".
			// The posts count is the baseline for the later posts + 1 and posts + 2 checks.
			head = s.raised(p) + "|" + p.optString("p_name") + "|" + s.percent(p) + "%|" + s.daysLeft(p) + "|"
					+ p.optString("p_summary") + "|50000元|" + posts + "|" + s.supporters(p);
		}
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabHot);
		GridView grid = fragment(main, HotFragment.class).xGridView.getRefreshableView();
		// Cells are only indexed once all ten projects are in. Cell 7 is built fresh, and the
		// project's name locates the tappable view inside it.
		waitFor("the projects", () -> grid.getAdapter().getCount() == 10);
		clickText(grid.getAdapter().getView(7, null, grid), p.optString("p_name"));
		ProjectDetailActivity detail = follow(main, ProjectDetailActivity.class);
		LinearLayout pledges = detail.findViewById(R.id.supperStandarList);
		waitFor("the project", () -> pledges.getChildCount() == 3);
		// Parsing the shown amount puts it in Java's double form, so a shown 1234 reads as 1234.0
		// and matches how raised(p) prints in head.
		assertEquals(head, Double.parseDouble(text(detail, R.id.detailCurMoney)) + "|" + texts(detail.getWindow().getDecorView(), R.id.detailTittle,
				R.id.detailCurPer, R.id.detailLast, R.id.detailDesc, R.id.mubiaoJin, R.id.commentNum, R.id.supperNum));
		assertEquals("支持￥99|不限名额|早鸟体验价|1", texts(pledges.getChildAt(0), R.id.pledgePrice, R.id.pledgeQuantity, R.id.pledgeDesc, R.id.pledgeSupporeredNum));
		assertEquals("支持￥199|剩余99份|台灯+无线充电底座|1", texts(pledges.getChildAt(1), R.id.pledgePrice, R.id.pledgeQuantity, R.id.pledgeDesc, R.id.pledgeSupporeredNum));
		waitFor("the comments", () -> ((LinearLayout) detail.findViewById(R.id.commentList)).getChildCount() == 3);
		assertEquals("早鸟价还有吗", text(((LinearLayout) detail.findViewById(R.id.commentList)).getChildAt(0), R.id.comDic));
		// The video screen must receive the project's p_video under VID_KEY.
		click(detail, R.id.playBtn);
		assertEquals(p.optString("p_video"), follow(detail, VideoPalyActivity.class).getIntent().getStringExtra("VID_KEY"));
		click(detail, R.id.shearBtn);
		assertEquals(" 分享成功啦", latestToast());

		// introduction and progress
		click(detail, R.id.detailShowBtn);
		ProjectDetailIntroductionActivity intro = follow(detail, ProjectDetailIntroductionActivity.class);
		WebView web = intro.findViewById(R.id.webView);
		// The web view must load the content page built from the store's base URL and the project
		// id.
		assertEquals(s.base + "/page/project_content/1", shadowOf(web).getLastLoadedUrl());
		click(intro, R.id.tabList);
		ListView timeline = fragment(intro, ProjectDetailListFragment.class).listView;
		waitFor("the progress", () -> timeline.getAdapter().getCount() == 3);
		assertEquals("第一批样机已经下线，正在做老化测试。", text(timeline.getAdapter().getView(0, null, timeline), R.id.comDic));
		GridView photos = timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.gridView);
		// Tapping the second photo, at position 1, still hands the pager both of the entry's photo
		// URLs, in order.
		photos.performItemClick(null, 1, 1);
		assertEquals(List.of(s.base + "/files/tl_1a.jpg", s.base + "/files/tl_1b.jpg"), follow(intro, ImagePagerActivity.class).getIntent().getStringArrayListExtra("image_urls"));
		// a row reused from the one without photos shows the photos again
		View plain = timeline.getAdapter().getView(2, null, timeline);
		// Row 2 has no photos, so its view hides the grid. Passing it as the recycled view for row
		// 0 must make the grid visible again.
		assertEquals(View.VISIBLE, timeline.getAdapter().getView(0, plain, timeline).findViewById(R.id.gridView).getVisibility());

		// the discussion, logged out: posting asks for a login
		click(detail, R.id.commentShowBtn);
		// The intent is taken and launched by hand, so the detail screen stays alive next to the
		// topic screen.
		Intent topicIntent = nextStarted(detail);
		VideoTopicActivity topic = launch(VideoTopicActivity.class, topicIntent);
		ListView list = topic.findViewById(R.id.xList);
		// Page one holds nine posts plus two extra rows, the last of which loads more.
		waitFor("page one", () -> list.getAdapter().getCount() == 2 + 9);
		// meanwhile on the project page, a comment's like asks for a login first, then is stored and shown
		ImageView like = ((LinearLayout) detail.findViewById(R.id.commentList)).getChildAt(0).findViewById(R.id.videoCommentLike);
		like.performClick();
		loginFrom(detail, "13800000004", "123456");
		// After the login the comment still shows as not liked. The tap that asked for the login
		// is not carried out afterwards.
		assertEquals(R.drawable.icon_like_small_0, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick();
		// The user's saved like list holds the liked comment's id, 17.
		assertEquals("点赞成功|17", latestToast() + new UserSaving(detail).getUser().getTopicLike());
		assertEquals(R.drawable.icon_like_small_1, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick(); // a second tap only says so
		// The saved list is unchanged after the repeated tap.
		assertEquals("已点赞|17", latestToast() + new UserSaving(detail).getUser().getTopicLike());
		type(topic, R.id.sentInputText, "什么时候发货？");
		click(topic, R.id.sentBtn);
		// This post is not stored. Only the later post adds to the count, as the posts + 1 check
		// shows.
		loginFrom(topic, "13800000004", "123456");
		// the second page, by the list's "查看更多"
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Advances the main looper by 500 ms so that delayed work queued by the tap can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Page two adds four posts, for 13 in all.
		waitFor("page two", () -> list.getAdapter().getCount() == 2 + 13);
		assertEquals("已经下单，什么时候发货？", text(list.getAdapter().getView(13, null, list), R.id.comDic));
		ImageView heart = list.getAdapter().getView(13, null, list).findViewById(R.id.videoCommentLike);
		// A row with no drawable also counts as not liked.
		assertTrue("post 1 is not liked by liking 17", heart.getDrawable() == null || shadowOf(heart.getDrawable()).getCreatedFromResId() != R.drawable.icon_like_small_1);
		// on its own page too; one tap stores the like and shows it
		list.performItemClick(list.getAdapter().getView(13, null, list), 13, 13);
		ImageView own = follow(topic, VideoTopicDetailActivity.class).findViewById(R.id.videoCommentLike);
		assertEquals(R.drawable.icon_like_small_0, shadowOf(own.getDrawable()).getCreatedFromResId());
		own.performClick();
		// Each new like is appended with "|", so the list reads 17 then 1 in tap order.
		assertEquals("点赞成功|17|1", latestToast() + new UserSaving(topic).getUser().getTopicLike());
		assertEquals(R.drawable.icon_like_small_1, shadowOf(own.getDrawable()).getCreatedFromResId());
		// a blank post is refused, a post is stored and shown
		type(topic, R.id.sentInputText, "  ");
		click(topic, R.id.sentBtn);
		// A text of only spaces is refused with a toast.
		assertEquals("发送内容不能为空！", latestToast());
		type(topic, R.id.sentInputText, "支持一下，等发货");
		click(topic, R.id.sentBtn);
		// The new post shows first, at row 1, right after the leading extra row.
		waitFor("the post", () -> text(list.getAdapter().getView(1, null, list), R.id.comDic).equals("支持一下，等发货"));
		synchronized (s) {
			assertEquals(posts + 1, s.posts("project", "1").size());
		}
		// a reply to it
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		VideoTopicDetailActivity thread = follow(topic, VideoTopicDetailActivity.class);
		type(thread, R.id.sentInputText, "顶");
		click(thread, R.id.sentBtn);
		ListView replies = thread.findViewById(R.id.subTopic);
		waitFor("the reply", () -> replies.getAdapter().getCount() == 1);
		assertEquals("顶", text(replies.getAdapter().getView(0, null, replies), R.id.comDic));
		String postId;
		synchronized (s) {
			// The store lists this project's posts newest first: index 0 is the reply, index 1 the
			// post it answers, and the reply's pid links to that post.
			JSONObject reply = s.posts("project", "1").get(0);
			postId = s.posts("project", "1").get(1).optString("id");
			assertEquals("顶|1004|" + postId, reply.optString("text") + "|" + reply.optString("user_id") + "|" + reply.optString("pid"));
		}

		// counted on the project page, where a comment is liked
		ProjectDetailActivity again = launch(ProjectDetailActivity.class, detail.getIntent());
		// The count grows by two because the reply counts as well as the post.
		waitFor("the count", () -> text(again, R.id.commentNum).equals("" + (posts + 2)));
		LinearLayout comments = again.findViewById(R.id.commentList);
		waitFor("the comments", () -> comments.getChildCount() == 3);
		comments.getChildAt(0).findViewById(R.id.videoCommentLike).performClick();
		// The id is appended after the earlier entries, hence the leading "|".
		assertTrue(new UserSaving(again).getUser().getTopicLike().contains("|" + postId));

		// supporters, with the follow state and a private message
		click(again, R.id.supperShowBtn);
		ProjectDetailSupportActivity supporters = follow(again, ProjectDetailSupportActivity.class);
		ListView people = supporters.findViewById(R.id.xList);
		// Four supporters plus the two extra rows.
		waitFor("the supporters", () -> people.getAdapter().getCount() == 2 + 4);
		// rows() keeps only rows that contain a userName view, so the extra rows drop out.
		List<String> rows = rows(people, R.id.userName, R.id.num, R.id.money, R.id.addSupporBtn);
		// The follow button's text reflects the current follow state: the first supporter is
		// already followed, the others are not.
		assertEquals(List.of("飞鹰无人机|支持1次|共支持￥199|取消关注", "王大锤|支持1次|共支持￥99|+关注", "陈晨|支持2次|共支持￥3998|+关注",
				"赵小雨|支持3次|共支持￥5997|+关注"), rows);
		assertEquals("陈晨", text(people.getAdapter().getView(3, people.getAdapter().getView(2, null, people), people), R.id.userName)); // a recycled row
		// Row 2 is the second supporter, so the dialog is addressed to that person.
		people.getAdapter().getView(2, null, people).findViewById(R.id.sendMsgBtn).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("发私信给王大锤", text(dialog, R.id.userName));
		String msg = "你好，灯收到了吗？" + "好".repeat(191); // 200 characters, the most the counter allows
		((EditText) dialog.findViewById(R.id.inputText)).setText(msg);
		dialog.findViewById(R.id.sentBtn).performClick();
		waitFor("the message", () -> "发送消息成功！".equals(latestToast()));
		synchronized (s) {
			JSONObject m = s.privateMessages.get(s.privateMessages.size() - 1);
			// The stored message runs from the logged-in user 1004 to supporter 1003 and keeps all
			// 200 characters.
			assertEquals("1004>1003:" + msg, m.optString("from") + ">" + m.optString("to") + ":" + m.optString("text"));
		}
		// a project without supporters: an empty list and no dialog left
		Project quiet = new Project();
		quiet.setId("2");
		ListView nobody = launch(ProjectDetailSupportActivity.class, new Intent().putExtra(ProjectDetailActivity.PROJECT_KEY, quiet)).findViewById(R.id.xList);
		waitFor("the dialog to go", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Project 2 yields only the two extra rows.
		assertEquals(2, nobody.getAdapter().getCount());
	}

	@Test
	public void introductionSurvivesRecreation() {
		Project project = new Project();
		project.setId("1");
		project.setP_introduction(BackendServer.store().base + "/page/project_content/1");
		// The key is written as the literal "PROJECT_KEY", not through
		// ProjectDetailActivity.PROJECT_KEY.
		Intent intent = new Intent().putExtra("PROJECT_KEY", project);
		ActivityController<ProjectDetailIntroductionActivity> intro = Robolectric.buildActivity(ProjectDetailIntroductionActivity.class, intent).setup();
		// a rotation builds the screen and its pages anew from the saved state
		intro.recreate();
		WebView web = intro.get().findViewById(R.id.webView);
		// The rebuilt web view must load the same introduction URL again.
		assertEquals(project.getP_introduction(), shadowOf(web).getLastLoadedUrl());
		click(intro.get(), R.id.tabList);
		ListView timeline = fragment(intro.get(), ProjectDetailListFragment.class).listView;
		// The progress tab of the rebuilt screen must still load its three entries.
		waitFor("the progress", () -> timeline.getAdapter().getCount() == 3);
	}
}
