/*
 * Checks the User tab's order list, order detail, payment, tracking page and launched projects
 * against the store. The test first adds 8 orders and two projects for user 1003, then builds each
 * expected row from the store's orders with the list's wording for status and buttons. It then
 * pages the list, checks the end, refreshes and pages again before opening rows. The second test
 * opens one order's detail while the server is stopped and checks the failure message.
 */
package io.dcloud.H5AF334AE.project;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.H5AF334AE.MainActivity;
import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.user.CourierActivity;
import io.dcloud.H5AF334AE.activity.user.OrderListActivity;
import io.dcloud.H5AF334AE.activity.user.UserOrderDetailActivity;
import io.dcloud.H5AF334AE.activity.user.UserProjectListActivity;
import io.dcloud.H5AF334AE.fragment.UserFragment;
import io.dcloud.H5AF334AE.model.Order;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders (list, detail, payment, tracking) and my launched projects, from the User tab. */
public class MyOrdersTest extends ProjectTestCase {

	/**
	 * The order must match the parts of each expected string: number, status, project, amount,
	 * action button.
	 */
	static final int[] ROW = {R.id.orderItemNumber, R.id.orderItemStatus, R.id.orderItemTittle, R.id.orderItemMoney, R.id.orderItemOtherBtn};

	@Test
	public void myOrdersAndMyProjects() throws Exception {
		Store s = BackendServer.store();
		List<String> expected = new ArrayList<>();
		synchronized (s) {
			// With the orders already in the store, user 1003 then has 12, enough for two pages.
			for (int i = 0; i < 8; i++) s.createOrder(s.user("1003"), s.pledges.get("12"), 1, "王大锤", "13800000003", "张江", "");
			for (String[] p : new String[][] {{"301", "王大锤的自行车灯"}, {"302", "王大锤的折叠桌"}}) {
				JSONObject project = new JSONObject().put("id", p[0]).put("user_id", "1003").put("class", "1").put("p_name", p[1])
						.put("p_photo", s.base + "/files/project_1.jpg").put("p_video", "").put("p_summary", "").put("goal", 10000)
						.put("time", s.now() - Long.parseLong(p[0])).put("end", s.now() + 86400000L * 10);
				s.projects.put(p[0], project);
			}
			for (JSONObject o : s.userOrders("1003")) {
				String st = o.optString("status");
				// Status 1 is unpaid and gets the pay button; every other status gets the tracking
				// button. The price is rounded, so 1999.0 shows as 1999.
				expected.add("订单号：" + o.optString("no") + "|" + (st.equals("1") ? "待付款" : st.equals("2") ? "已付款" : "已完成") + "|"
						+ s.orderProject(o).optString("p_name") + "|支持金额：￥" + Math.round(s.orderPrice(o)) + "|" + (st.equals("1") ? "付款" : "查看物流"));
			}
		}
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.mainTabUser);
		loginFrom(main, "13800000003", "654321");
		View user = fragment(main, UserFragment.class).getView();
		user.findViewById(R.id.orderBtn).performClick();
		OrderListActivity orders = follow(main, OrderListActivity.class);
		ListView list = orders.findViewById(R.id.xList);
		// The count includes a header and a footer around the 10 rows.
		waitFor("page one", () -> list.getAdapter().getCount() == 2 + 10);
		assertEquals(expected.subList(0, 10), rows(list, ROW));
		// The last position is the footer. Tapping it loads the next page, and the 500 ms of
		// looper time lets delayed work run.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor("page two", () -> list.getAdapter().getCount() == 2 + 12);
		assertEquals(expected, rows(list, ROW));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("已经是最后一页...", latestToast());
		// Calls the refresh listener directly instead of playing a pull gesture.
		orders.itemListPush.onRefresh(); // pulled down: page one again, and page two after it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor("page one again", () -> list.getAdapter().getCount() == 2 + 10);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor("page two again", () -> list.getAdapter().getCount() == 2 + 12);

		// the shipped order's tracking page
		list.getAdapter().getView(11, null, list).findViewById(R.id.orderItemOtherBtn).performClick();
		CourierActivity courier = follow(orders, CourierActivity.class);
		assertEquals(s.base + "/page/kuaidi100/SF1000200030", shadowOf((WebView) courier.findViewById(R.id.webView)).getLastLoadedUrl());

		// the unpaid order: its detail, paid from the balance
		list.getAdapter().getView(9, null, list).findViewById(R.id.orderItemOtherBtn).performClick();
		UserOrderDetailActivity detail = follow(orders, UserOrderDetailActivity.class);
		waitFor("the order", () -> text(detail, R.id.orderNum).equals("2016060100004"));
		// One item at 1999 with no shipping cost comes to 1999 in total.
		assertEquals("待付款|小智机器人一台|小智机器人|王大锤|13800000003|张江高科技园区碧波路690号|1|1999|0|1999",
				texts(detail.getWindow().getDecorView(), R.id.orderStatus, R.id.orderShoppingReturn, R.id.orderFaQi, R.id.orderZc, R.id.orderDh,
						R.id.orderDz, R.id.orderSl, R.id.orderDj, R.id.orderYf, R.id.orderAll));
		assertEquals("付款", text(detail, R.id.submitBtn));
		click(detail, R.id.submitBtn);
		waitFor("the amount dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.orderOk).performClick();
		waitFor("the payment", () -> "付款成功".equals(latestToast()));
		// Once the order is paid, the pay button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.submitBtn).getVisibility());
		synchronized (s) {
			assertEquals("2", s.orderStatus("2016060100004"));
			// The payment takes 1999 from a balance of 20000.
			assertEquals(20000 - 1999, s.balance("1003"), 0.001);
		}

		// my launched projects
		user.findViewById(R.id.zhongcBtn).performClick();
		UserProjectListActivity mine = follow(main, UserProjectListActivity.class);
		ListView projects = mine.findViewById(R.id.xList);
		// The two projects created above plus the header and footer.
		waitFor("my projects", () -> projects.getAdapter().getCount() == 2 + 2);
		assertEquals(List.of("王大锤的自行车灯", "王大锤的折叠桌"), rows(projects, R.id.detailTittle));
	}

	@Test
	public void anOrderThatCannotLoad() {
		login("13800000003", "654321");
		// The order carries only its number, so the detail screen must fetch everything else.
		Order order = new Order();
		order.setNumber("2016060100004");
		BackendServer.stop(); // no network
		UserOrderDetailActivity detail = launch(UserOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserOrderDetailActivity.class).putExtra(UserOrderDetailActivity.ORDER_KEY, order));
		waitFor("the message", () -> "获取订单信息失败！".equals(latestToast()));
		// The pay button stays hidden when the order never loads.
		assertEquals(View.GONE, detail.findViewById(R.id.submitBtn).getVisibility());
	}
}
