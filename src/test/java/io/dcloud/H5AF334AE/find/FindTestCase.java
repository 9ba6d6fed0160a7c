package io.dcloud.H5AF334AE.find;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import io.dcloud.H5AF334AE.AppTestCase;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.view.xlistview.XListView;
import server.BackendServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Lists of the Find tab's screens as the user scrolls them: XListView rows under a header row, above a footer row. */
abstract class FindTestCase extends AppTestCase {

	static final Comparator<JSONObject> NEWEST = Comparator.comparingLong(o -> -o.optLong("time"));

	/** Lets the clock run on, so that delayed posts and the layout passes of the screen happen. */
	static void frame(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Rows between the list's header and footer. */
	static int rows(XListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** The row at list position p (the header is 0), scrolled into view. */
	static View row(XListView list, int p) {
		list.setSelection(p);
		frame(50);
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	static String title(View row) {
		return text(row, R.id.detailTittle);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> titles(XListView list, int from) {
		return titles(list, from, R.id.detailTittle);
	}

	/** The texts (view id) of the rows from list position `from` to the last row, scrolling down through them. */
	static List<String> titles(XListView list, int from, int id) {
		List<String> l = new ArrayList<>();
		for (int p = from; p <= rows(list); p++) {
			l.add(text(row(list, p), id));
		}
		return l;
	}

	static View footer(XListView list) {
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	/** Scrolls to the last row and taps the footer ("查看更多"), as pulling up does. */
	static void loadMore(XListView list) {
		row(list, rows(list));
		footer(list).performClick();
		frame(600);
	}

	static boolean footerShown(XListView list) {
		return ((ViewGroup) footer(list)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** Titles (or project names) of the stand-in's published videos and projects that pass, in the order given. */
	static List<String> expected(Predicate<JSONObject> keep, Comparator<JSONObject> order, boolean projects) {
		Store s = BackendServer.store();
		synchronized (s) {
			List<JSONObject> items = new ArrayList<>(s.published());
			if (projects) {
				items.addAll(s.projects.values());
			}
			items.removeIf(keep.negate());
			items.sort(order);
			List<String> names = new ArrayList<>();
			for (JSONObject i : items) {
				names.add(i.has("title") ? i.optString("title") : i.optString("p_name"));
			}
			return names;
		}
	}

	static Comparator<JSONObject> hottest() {
		Store s = BackendServer.store();
		return Comparator.comparingInt((JSONObject o) -> {
			synchronized (s) {
				return -s.hot(o);
			}
		}).thenComparing(NEWEST);
	}
}
