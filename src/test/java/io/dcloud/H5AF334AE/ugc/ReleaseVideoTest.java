/*
 * Covers recording a video, preparing its release and publishing it, then checks the result in the
 * store and on the screens that list videos. The helper answer() returns a finished picker's
 * result to the screen that started it, and record() runs the record flow from the main screen up
 * to the release screen. The first test picks a cover frame, a tag and a product, then publishes
 * and follows the video through the topic page, the feed and the detail screen before saving and
 * publishing a draft. Other tests retry a failed upload and check that drafts keep their own times
 * when the list scrolls.
 */
package io.dcloud.H5AF334AE.ugc;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.sdk.android.RecordStandInActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.project.ProductSearchActivity;
import io.dcloud.H5AF334AE.activity.ugc.DraftActivity;
import io.dcloud.H5AF334AE.activity.ugc.PageSelectActivity;
import io.dcloud.H5AF334AE.activity.ugc.ReleaseVideoActivity;
import io.dcloud.H5AF334AE.activity.ugc.TagSelectActivity;
import io.dcloud.H5AF334AE.activity.ugc.TopicDetailActivity;
import io.dcloud.H5AF334AE.activity.user.UserVideoListActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.utils.StringUtils;
import server.BackendServer;
import server.Store;

import static io.dcloud.H5AF334AE.video.VideoDetailTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that publish recorded videos, first logging in as user 1001.
 */
public class ReleaseVideoTest extends AppTestCase {

	/** Hands the result of the screen {@code picker}, started by {@code from} with {@code asked}, back to {@code from}. */
	static void answer(Activity from, Intent asked, Activity picker) {
		// The result is only read once the picker is finishing, after it has set its result.
		waitFor("the answer of " + picker.getClass().getSimpleName(), picker::isFinishing);
		shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Records with the Qupai stand-in from MainActivity's record button; returns the release screen. */
	static ReleaseVideoActivity record(MainActivity main) {
		click(main, R.id.recordBtn);
		Intent asked = nextStarted(main);
		// The record screen is launched with the intent the main screen started, and its result is
		// returned to the main screen.
		answer(main, asked, launch(RecordStandInActivity.class, asked));
		return follow(main, ReleaseVideoActivity.class);
	}

	@Test
	public void recordPublishAndKeepADraft() throws Exception {
		login("13800000001", "123456");
		MainActivity main = launch(MainActivity.class);
		ReleaseVideoActivity release = record(main);
		Video recorded = (Video) release.getIntent().getSerializableExtra(ReleaseVideoActivity.VIDEO_KEY);
		// The local bytes of the third cover frame and of the video file are kept for comparison
		// with the uploaded files.
		byte[] cover = Files.readAllBytes(Paths.get(recorded.getThum()[2])), film = Files.readAllBytes(Paths.get(recorded.getVideoUrl()));
		click(release, R.id.completeBtn);
		// Publishing without a description is refused with a toast.
		assertEquals("请输入视频描述", latestToast());

		// the cover: the third of the recording's frames
		click(release, R.id.selectPage);
		Intent asked = nextStarted(release);
		PageSelectActivity pages = launch(PageSelectActivity.class, asked);
		RecyclerView frames = (RecyclerView) pages.findViewById(R.id.pageList);
		// Measuring and laying out the RecyclerView makes it create its view holders; without
		// this, findViewHolderForAdapterPosition finds none.
		frames.measure(0, 0);
		frames.layout(0, 0, 1000, 200);
		assertEquals(3, frames.getAdapter().getItemCount());
		frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pageImage).performClick();
		click(pages, R.id.completeBtn);
		answer(release, asked, pages);

		type(release, R.id.tittle, "我的台灯");
		click(release, R.id.addTags);
		asked = nextStarted(release);
		TagSelectActivity tags = launch(TagSelectActivity.class, asked);
		type(tags, R.id.searchText, "黑科");
		AdapterView<?> tabList = (AdapterView<?>) tags.findViewById(R.id.tabList);
		// The result list is indexed only once the searched tag sits at row 0.
		waitFor("the tags", () -> row(tabList, "黑科技") == 0);
		tabList.performItemClick(null, 0, 0);
		answer(release, asked, tags);
		// The chosen tag is appended to the title with # on both sides.
		assertEquals("我的台灯#黑科技#", ((TextView) release.findViewById(R.id.tittle)).getText().toString());

		click(release, R.id.addProduct);
		asked = nextStarted(release);
		ProductSearchActivity products = launch(ProductSearchActivity.class, asked);
		ViewGroup keywords = (ViewGroup) products.findViewById(R.id.tagLayout);
		waitFor("the keywords", () -> keywords.getChildCount() > 0);
		// Child 5 of the keyword layout is a keyword tag.
		keywords.getChildAt(5).findViewById(R.id.tagText).performClick(); // 音箱
		AdapterView<?> goods = ((PullToRefreshGridView) products.findViewById(R.id.producyList)).getRefreshableView();
		waitFor("the first goods", () -> row(goods, "智能音箱") >= 0);
		type(products, R.id.searchEdt, "台灯");
		products.findViewById(R.id.searchEdt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor("the goods", () -> row(goods, "智能调光台灯Lumi") >= 0);
		// A negative row means the keyword's earlier goods are gone, replaced by the typed
		// search's results.
		assertEquals(-1, row(goods, "音箱")); // only the second search's goods
		goods.getAdapter().getView(row(goods, "智能调光台灯Lumi"), null, goods).performClick();
		answer(release, asked, products);
		assertEquals("智能调光台灯Lumi", ((TextView) release.findViewById(R.id.goodsName)).getText().toString());

		((SwitchCompat) release.findViewById(R.id.shearCheck)).setChecked(true);
		click(release, R.id.completeBtn);
		// Publishing leads to the user's own video list, where the new title must appear.
		UserVideoListActivity mine = follow(release, UserVideoListActivity.class);
		ListView myList = (ListView) mine.findViewById(R.id.xList);
		waitFor("my videos", () -> row(myList, "我的台灯#黑科技#") >= 0);
		assertEquals("我的台灯#黑科技#", ((TextView) myList.getAdapter().getView(row(myList, "我的台灯#黑科技#"), null, myList).findViewById(R.id.detailDesc)).getText().toString());
		Store s = BackendServer.store();
		String id, photo, url;
		synchronized (s) {
			// The most recent published video comes first. Its uploaded cover and video must match
			// the local bytes byte for byte, looked up by the path of their URLs.
			JSONObject v = s.published().get(0);
			id = v.optString("id");
			photo = v.optString("photo");
			url = v.optString("video_url");
			assertEquals("1001|我的台灯#黑科技#|1", v.optString("user_id") + "|" + v.optString("title") + "|" + v.optString("goods_id"));
			assertArrayEquals(cover, s.files.get(new URL(photo).getPath()));
			assertArrayEquals(film, s.files.get(new URL(url).getPath()));
		}
		// With sharing switched on, the first log line under the share tag contains the video's
		// store page URL, followed by a space.
		assertTrue(ShadowLog.getLogsForTag("UMShare").get(0).msg.contains("/page/store_detail/" + id + " "));

		Topic topic = new Topic();
		topic.setName("#黑科技#");
		TopicDetailActivity topicPage = launch(TopicDetailActivity.class, new Intent().putExtra("TOPIC_KEY", topic));
		ListView topicList = (ListView) topicPage.findViewById(R.id.xList);
		waitFor("the topic's videos", () -> row(topicList, "我的台灯#黑科技#") >= 0);
		MainActivity again = launch(MainActivity.class);
		ListView feed = (ListView) again.findViewById(R.id.xList);
		waitFor("the feed", () -> row(feed, "我的台灯#黑科技#") >= 0);
		TextView desc = (TextView) feed.getAdapter().getView(row(feed, "我的台灯#黑科技#"), null, feed).findViewById(R.id.detailDesc);
		assertEquals("我的台灯#黑科技#", desc.getText().toString()); // the text, its #tag# a link to the topic page
		((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
		Intent topicAsked = nextStarted(again);
		assertEquals(TopicDetailActivity.class.getName() + " #黑科技#", topicAsked.getComponent().getClassName() + " " + ((Topic) topicAsked.getSerializableExtra("TOPIC_KEY")).getName());
		feed.getAdapter().getView(row(feed, "我的台灯#黑科技#"), null, feed).performClick();
		VideoDetailActivity detail = follow(again, VideoDetailActivity.class);
		waitFor("the video", () -> ((TextView) detail.findViewById(R.id.detailTittle)).length() > 0);
		click(detail, R.id.playBtn);
		// Playing must pass the stored video_url under URL_KEY.
		assertEquals(url, nextStarted(detail).getStringExtra("URL_KEY"));

		release = record(main);
		type(release, R.id.tittle, "草稿视频");
		click(release, R.id.saveBtn);
		DraftActivity drafts = follow(release, DraftActivity.class);
		ListView draftList = (ListView) drafts.findViewById(R.id.xList);
		// The draft list shows three rows: the saved draft plus two extra rows.
		waitFor("my drafts", () -> draftList.getAdapter().getCount() == 3);
		String draftId;
		synchronized (s) {
			// The draft is found in the store by its "draft" status.
			JSONObject d = s.videos.values().stream().filter(o -> o.optString("status").equals("draft")).findFirst().get();
			draftId = d.optString("id");
			assertEquals("1001|草稿视频", d.optString("user_id") + "|" + d.optString("title"));
		}
		// Position 1 is the first draft after the leading row.
		draftList.performItemClick(null, 1, 0);
		ReleaseVideoActivity finish = follow(drafts, ReleaseVideoActivity.class);
		assertEquals("草稿视频", ((TextView) finish.findViewById(R.id.tittle)).getText().toString());
		click(finish, R.id.completeBtn);
		follow(finish, UserVideoListActivity.class);
		synchronized (s) {
			// Publishing from the draft changes the same store record to "published".
			assertEquals("published", s.videos.get(draftId).optString("status"));
		}
	}

	@Test
	public void retryAfterAFailedVideoUploadUploadsTheVideo() throws Exception {
		login("13800000001", "123456");
		ReleaseVideoActivity release = record(launch(MainActivity.class));
		String path = ((Video) release.getIntent().getSerializableExtra(ReleaseVideoActivity.VIDEO_KEY)).getVideoUrl();
		byte[] film = Files.readAllBytes(Paths.get(path));
		// With the video file moved away, the cover uploads but the video upload fails.
		Files.move(Paths.get(path), Paths.get(path + ".away")); // the cover uploads, the video does not
		type(release, R.id.tittle, "重试视频");
		click(release, R.id.completeBtn);
		waitFor("the failed upload", () -> "上传失败，请重试".equals(latestToast()));
		// The file goes back under its path so the retry can read it.
		Files.move(Paths.get(path + ".away"), Paths.get(path));
		click(release, R.id.completeBtn);
		follow(release, UserVideoListActivity.class);
		Store s = BackendServer.store();
		synchronized (s) {
			// The retry stores the complete video bytes.
			assertArrayEquals(film, s.files.get(new URL(s.published().get(0).optString("video_url")).getPath()));
		}
	}

	@Test
	public void draftsKeepTheirTimesWhenScrolled() throws Exception {
		Store s = BackendServer.store();
		synchronized (s) {
			for (int i = 0; i < 20; i++) {
				// Draft i is updated i days before the store's start time, so each row's expected
				// time follows from its index.
				s.saveVideo(null, "1001", "草稿" + i, "", "", null, false).put("updated", s.startTime - i * 86400000L);
			}
		}
		login("13800000001", "123456");
		ListView list = (ListView) launch(DraftActivity.class).findViewById(R.id.xList);
		// Twenty drafts plus the two extra rows make 22. Waiting for more than two children
		// ensures draft rows are laid out before scrolling.
		waitFor("my drafts", () -> list.getAdapter().getCount() == 22 && list.getChildCount() > 2); // with header and footer
		// Scrolls until the last draft row, position 20, is visible, so the checked rows include
		// recycled ones.
		while (list.getLastVisiblePosition() < 20) {
			list.scrollListBy(200);
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView time = (TextView) list.getChildAt(i).findViewById(R.id.time);
			if (time != null) {
				// The header count is subtracted to get the draft index. For example, first
				// visible position 15, child 2 and one header give draft 16, whose time is start
				// time minus 16 days.
				int draft = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
				assertEquals(StringUtils.getFormatTimeFromMillis("" + (s.startTime - draft * 86400000L)), time.getText().toString());
			}
		}
	}
}
