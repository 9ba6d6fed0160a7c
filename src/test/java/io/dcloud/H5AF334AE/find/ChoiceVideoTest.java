/*
 * Opens the hot-video list from the Find feed's header row and checks that it pages in tens
 * through every published video in hottest order, with no footer at the end. A row then opens its
 * video's detail page, and that row's comment button opens comments for the same video id.
 */
package io.dcloud.H5AF334AE.find;

import org.junit.Test;

import java.util.List;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.show.ChoiceVideoActivity;
import io.dcloud.H5AF334AE.activity.video.VideoCommentActivity;
import io.dcloud.H5AF334AE.activity.video.VideoDetailActivity;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.view.xlistview.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The hot ("choice") videos list. */
public class ChoiceVideoTest extends FindTestCase {

	@Test
	public void choiceVideosShowTheHottestPageByPageAndOpenThem() {
		MainActivity main = launch(MainActivity.class);
		XListView feed = (XListView) main.findViewById(R.id.xList);
		// More than one row means the header row at position 1, which holds the entry buttons, is
		// in place.
		waitFor("the Find feed", () -> rows(feed) > 1);
		row(feed, 1).findViewById(R.id.wonderfulVideoBtn).performClick();
		ChoiceVideoActivity choice = follow(main, ChoiceVideoActivity.class);

		// Videos only: the false leaves projects out; ordered by hot count, newest first on ties.
		List<String> hottest = expected(v -> true, hottest(), false);
		XListView list = (XListView) choice.findViewById(R.id.xList);
		waitFor("the first page", () -> rows(list) == 10);
		// This list has no banner row, so titles start at position 1.
		assertEquals(hottest.subList(0, 10), titles(list, 1));
		loadMore(list);
		waitFor("the second page", () -> rows(list) == 20);
		loadMore(list);
		waitFor("the last page", () -> rows(list) == hottest.size());
		assertEquals(hottest, titles(list, 1));
		assertFalse(footerShown(list));

		row(list, 3).performClick();
		VideoDetailActivity detail = follow(choice, VideoDetailActivity.class);
		// List position 3 is the third video, index 2 of hottest.
		waitFor("the row's video", () -> hottest.get(2).equals(text(detail.getWindow().getDecorView(), R.id.detailTittle)));
		row(list, 3).findViewById(R.id.findCommentBtn).performClick();
		Video video = (Video) detail.getIntent().getSerializableExtra("video_KEY");
		// The comment screen must get the same video id that the detail screen got for that row.
		assertEquals(video.getId(), ((Video) follow(choice, VideoCommentActivity.class).getIntent().getSerializableExtra("VIDEO_KEY")).getId());
	}
}
