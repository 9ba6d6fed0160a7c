/*
 * Drives SearchActivity from the main screen through its video, project and goods tabs with the
 * keyword 机, comparing each tab's list with matches worked out from BackendServer's store. Goods
 * paging is then checked through a failed page, a new keyword that restarts at page one, and a
 * keyword with no results. Each tab is a fragment told apart by its "type" argument, and the
 * helpers find a tab's XListView that way.
 */
package io.dcloud.H5AF334AE.find;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.common.SearchActivity;
import io.dcloud.H5AF334AE.model.Project;
import io.dcloud.H5AF334AE.model.Video;
import io.dcloud.H5AF334AE.view.xlistview.XListView;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search videos, projects and goods. */
public class SearchTest extends FindTestCase {

	@Test
	public void searchShowsEachTabsMatchesPagesAndOpensThem() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.searchBtn);
		SearchActivity search = follow(main, SearchActivity.class);
		search(search, "机");

		List<String> videos = expected(v -> v.optString("title").contains("机"), NEWEST, false);
		XListView list = list(search, "video");
		waitFor("the matching videos", () -> rows(list) == videos.size());
		assertEquals(videos, titles(list, 1, R.id.search_title));
		assertFalse(footerShown(list));
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals(videos.get(0), ((Video) nextStarted(search).getSerializableExtra("video_KEY")).getVideoTitle());

		click(search, R.id.crowdfunding_rb);
		// With true, videos are in the pool too, but a video has no p_name, so optString gives ""
		// and fails the test; only projects remain.
		List<String> projects = expected(p -> p.optString("p_name").contains("机"), NEWEST, true);
		XListView projectList = list(search, "project");
		waitFor("the matching projects", () -> rows(projectList) == projects.size());
		assertEquals(projects, titles(projectList, 1, R.id.search_title));
		// Position 2 is the second project, index 1 of projects.
		projectList.performItemClick(row(projectList, 2), 2, 0);
		assertEquals(projects.get(1), ((Project) nextStarted(search).getSerializableExtra("PROJECT_KEY")).getP_name());

		click(search, R.id.goods_rb);
		XListView goodsList = list(search, "goods");
		waitFor("the first page of goods", () -> rows(goodsList) == 10);
		assertEquals(goods("机").subList(0, 10), titles(goodsList, 1, R.id.search_title));
		// With the server stopped the pull fails; after the restart the next pull must bring page
		// 2, the eleventh match, not skip it.
		BackendServer.stop(); // a page that gets no reply is asked for again by the next pull
		loadMore(goodsList);
		waitFor("the failure", () -> "异常了，请重试".equals(latestToast()));
		BackendServer.start(8765);
		loadMore(goodsList);
		waitFor("the second page of goods", () -> rows(goodsList) == 11);
		assertEquals(goods("机"), titles(goodsList, 1, R.id.search_title));
		assertFalse(footerShown(goodsList));
		goodsList.performItemClick(row(goodsList, 11), 11, 0);
		// Row 11, the last match, must open its link as WEB_URL.
		assertEquals(BackendServer.store().base + "/page/goods/20", nextStarted(search).getStringExtra("WEB_URL"));

		// a new keyword starts again from its first page
		Store s = BackendServer.store();
		synchronized (s) {
			// Adds eleven goods, ids 901 to 909, 9010 and 9011, whose names contain the new
			// keyword, so the new search has more than one page.
			for (int i = 1; i <= 11; i++) {
				s.goods.put("90" + i, new JSONObject().put("id", "90" + i).put("name", "无人机配件" + i).put("photo", "").put("price", 9.9)
						.put("tb_url", s.base + "/page/goods/90" + i));
			}
		}
		search(search, "无人机");
		// Row 1 must show a match for the new keyword, so the list was replaced, not added to.
		waitFor("the new keyword's first page", () -> rows(goodsList) == 10 && "口袋折叠无人机".equals(text(row(goodsList, 1), R.id.search_title)));
		loadMore(goodsList);
		// Twelve rows over two pages: ten and then two.
		waitFor("the new keyword's second page", () -> rows(goodsList) == 12);
		assertEquals(goods("无人机"), titles(goodsList, 1, R.id.search_title));
		assertFalse(footerShown(goodsList));

		search(search, "潜水艇");
		// No match shows the no-data toast and swaps the list for the empty picture.
		waitFor("the empty state", () -> "没有搜索到数据".equals(latestToast()));
		View empty = fragment(search, "goods").getView().findViewById(R.id.noDataPic);
		assertTrue(empty.getVisibility() == View.VISIBLE && goodsList.getVisibility() == View.GONE);
	}

	/** Types the keyword and presses Enter. */
	static void search(SearchActivity search, String keyword) {
		type(search, R.id.searchactivity_search_edt, keyword);
		EditText edit = (EditText) search.findViewById(R.id.searchactivity_search_edt);
		// A key down then up, so the edit text's key handling sees a whole Enter press.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static Fragment fragment(SearchActivity search, String type) {
		for (Fragment f : search.getSupportFragmentManager().getFragments()) {
			if (type.equals(f.getArguments().getString("type"))) {
				return f;
			}
		}
		// A missing tab fails the test.
		throw new AssertionError("no " + type + " tab");
	}

	static XListView list(SearchActivity search, String type) {
		return (XListView) fragment(search, type).getView().findViewById(R.id.xList);
	}

	/**
	 * Names matching the keyword, in the store's iteration order, which the list must follow.
	 */
	static List<String> goods(String keyword) {
		List<String> names = new ArrayList<>();
		synchronized (BackendServer.store()) {
			for (JSONObject g : BackendServer.store().goods.values()) {
				if (g.optString("name").contains(keyword)) {
					names.add(g.optString("name"));
				}
			}
		}
		return names;
	}
}
