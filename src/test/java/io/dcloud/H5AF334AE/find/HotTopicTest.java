/*
 * Opens hot topics from the Find feed's header and checks their names and view counts in order
 * over two pages. A topic's page is then reached three ways: by tapping a topic, by a #无人机# link
 * in a video caption, and by a tag banner item, each listing the topic's videos from
 * BackendServer. From a topic page the add button runs the recorder activity, and the recorded
 * file goes on to ReleaseVideoActivity.
 */
package io.dcloud.H5AF334AE.find;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.duanqu.qupai.sdk.android.RecordStandInActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.ugc.HotTopicActivity;
import io.dcloud.H5AF334AE.activity.ugc.ReleaseVideoActivity;
import io.dcloud.H5AF334AE.activity.ugc.TopicDetailActivity;
import io.dcloud.H5AF334AE.model.Topic;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.view.xlistview.XListView;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot topics, a topic's page, #topic# links, and recording a video for a topic. */
public class HotTopicTest extends FindTestCase {

	@Test
	public void hotTopicsOpenTheirVideosByIdAndByNameAndRecordForThem() throws Exception {
		Store s = BackendServer.store();
		synchronized (s) {
			// Video 2's caption gets a topic link before the feed loads, so the caption clicked
			// below has a clickable span.
			s.videos.get("2").put("introduction", "#无人机# 第一视角穿越深圳湾大桥。");
		}
		MainActivity main = launch(MainActivity.class);
		XListView feed = (XListView) main.findViewById(R.id.xList);
		// More than three rows, so that row 3, whose caption link is used later, exists.
		waitFor("the Find feed", () -> rows(feed) > 3);
		row(feed, 1).findViewById(R.id.hotTopicBtn).performClick();
		HotTopicActivity hot = follow(main, HotTopicActivity.class);

		List<String> names = new ArrayList<>(), views = new ArrayList<>();
		synchronized (s) {
			for (JSONObject t : s.hotTags()) {
				names.add(t.optString("name"));
				// Each row's count label is the store's view count followed by 人浏览, as the rows
				// print it.
				views.add(s.tagViews(t) + "人浏览");
			}
		}
		XListView list = (XListView) hot.findViewById(R.id.xList);
		waitFor("the first page of topics", () -> rows(list) == 10);
		loadMore(list);
		waitFor("all topics", () -> rows(list) == names.size());
		assertEquals(names, titles(list, 1, R.id.tittle));
		assertEquals(views, titles(list, 1, R.id.viewsNum));
		assertFalse(footerShown(list));

		// by id: the hottest topic, two pages of its own videos
		list.performItemClick(row(list, 1), 1, 0);
		TopicDetailActivity topic = follow(hot, TopicDetailActivity.class);
		XListView videos = (XListView) topic.findViewById(R.id.xList);
		List<String> tagged = tagged(names.get(0));
		// Eleven rows: the topic's header row at position 1 and ten videos from position 2, which
		// is why the full count is tagged.size() + 1.
		waitFor("the topic's first page", () -> rows(videos) == 11);
		assertEquals(names.get(0), text(row(videos, 1), R.id.name));
		loadMore(videos);
		waitFor("the topic's videos", () -> rows(videos) == tagged.size() + 1);
		assertEquals(tagged, titles(videos, 2));
		assertFalse(footerShown(videos));

		// addBtn records a video and hands it to ReleaseVideoActivity
		topic.findViewById(R.id.addBtn).performClick();
		// peek leaves the request queued for follow to take; record is kept to hand the recorder's
		// result back.
		Intent record = shadowOf(topic).peekNextStartedActivityForResult().intent;
		Activity recorder = follow(topic, RecordStandInActivity.class);
		shadowOf(topic).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		ReleaseVideoActivity release = follow(topic, ReleaseVideoActivity.class);
		Video recorded = (Video) release.getIntent().getSerializableExtra("VIDEO_KEY");
		// The release screen's video must use the path the recorder returned, and both it and the
		// first thumbnail must exist as files.
		assertEquals(shadowOf(recorder).getResultIntent().getStringExtra("path"), recorded.getVideoUrl());
		assertTrue(new File(recorded.getVideoUrl()).isFile() && new File(recorded.getThum()[0]).isFile());

		// by name: the #无人机# link in a video's caption on the Find feed
		TextView caption = (TextView) row(feed, 3).findViewById(R.id.detailDesc);
		((Spanned) caption.getText()).getSpans(0, caption.length(), ClickableSpan.class)[0].onClick(caption);
		TopicDetailActivity byName = follow(main, TopicDetailActivity.class);
		XListView named = (XListView) byName.findViewById(R.id.xList);
		waitFor("the named topic's videos", () -> rows(named) == tagged("无人机").size() + 1);
		assertEquals("无人机", text(row(named, 1), R.id.name));
		assertEquals(tagged("无人机"), titles(named, 2));

		// a banner item of type tag opens the same page
		JSONArray banner = s.data.optJSONArray("discovery_banner");
		Intent fromBanner = FindFeedTest.bannerClick(main, feed, 2, banner, TopicDetailActivity.class);
		// The tag banner item's value must arrive as the topic id in TOPIC_KEY.
		assertEquals(banner.optJSONObject(2).optInt("value"), ((Topic) fromBanner.getSerializableExtra("TOPIC_KEY")).getId());
	}

	/**
	 * Titles of the videos the store lists for the named tag, in the store's order, read under its
	 * lock.
	 */
	static List<String> tagged(String name) {
		List<String> titles = new ArrayList<>();
		Store s = BackendServer.store();
		synchronized (s) {
			for (JSONObject v : s.tagVideos(s.tagByName(name))) {
				titles.add(v.optString("title"));
			}
		}
		return titles;
	}
}
