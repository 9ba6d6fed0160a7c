/*
 * Orders pledges through the project page and the order screen, then checks both what the screens
 * show and what the store records. One order for two units is paid fully from the balance. A
 * balance short of the price goes to a payment screen, and when that fails the order stays unpaid.
 * A full pledge and a user with no receiver are refused, and the support list must fill recycled
 * rows correctly. support() opens a project's page and taps one pledge's button; amountDialog()
 * waits for the dialog that confirms the amount.
 */
package io.dcloud.H5AF334AE.project;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.H5AF334AE.R;
import io.dcloud.H5AF334AE.activity.pay.PayFiledSubActivity;
import io.dcloud.H5AF334AE.activity.pay.PaymentSubActivity;
import io.dcloud.H5AF334AE.activity.project.ProjectDetailActivity;
import io.dcloud.H5AF334AE.activity.show.OrderDetailActivity;
import io.dcloud.H5AF334AE.activity.show.SupportListActivity;
import io.dcloud.H5AF334AE.activity.user.UserOrderDetailActivity;
import io.dcloud.H5AF334AE.model.Project;
import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Supporting a project: the pledge, the order, paying from the balance or through Ping++. */
public class SupportProjectTest extends ProjectTestCase {

	@Test
	public void orderForTwoPaidFromTheBalance() throws Exception {
		// Pledge index 1 is project 1's second pledge, at ￥199.
		OrderDetailActivity order = support("1", 1);
		assertEquals("智能调光台灯 Lumi|极客工坊|￥199|Lumi台灯一台，附赠无线充电底座|剩余名额：98",
				texts(order.getWindow().getDecorView(), R.id.orderTittle, R.id.orderCompany, R.id.orderMoney, R.id.orderDesc, R.id.orderLast));
		click(order, R.id.orderProjectNumAddBtn);
		// The add button raises the quantity to 2, so the total is 2 × 199 = 398.0.
		assertEquals("2|共2份|￥398.0", texts(order.getWindow().getDecorView(), R.id.orderProjectNum, R.id.orderProjectNum2, R.id.allMoney));
		type(order, R.id.remarkInput, "要白色的");
		// logged out: confirming asks for a login, which then fills the receiver
		click(order, R.id.confirmBtn);
		// After the login the order screen fills the receiver from that user's profile.
		loginFrom(order, "13800000001", "123456");
		waitFor("the receiver", () -> text(order, R.id.receiverName).equals("张小明"));
		assertEquals("13800000001|科技园南区1栋101室", texts(order.getWindow().getDecorView(), R.id.receiverPhone, R.id.receiverAddress));

		click(order, R.id.confirmBtn);
		View dialog = amountDialog();
		// The balance after paying is 5000 − 398 = 4602.00.
		assertEquals("账户余额：￥5000.00|支付后账户余额：￥4602.00", texts(dialog, R.id.orderTittle, R.id.orderDetail));
		dialog.findViewById(R.id.orderOk).performClick();
		UserOrderDetailActivity paid = follow(order, UserOrderDetailActivity.class);
		assertEquals("付款成功", latestToast());
		Store s = BackendServer.store();
		synchronized (s) {
			JSONObject o = s.userOrders("1001").get(0);
			// Pledge id 2 is the tapped second pledge and amount is the quantity 2. Status "2"
			// marks the order paid; the failed payment test expects "1". The "addess" key is read
			// exactly as the store names it.
			assertEquals("2|2|2|张小明|13800000001|科技园南区1栋101室|要白色的|4602.0", o.optString("pledge_id") + "|" + o.optInt("amount") + "|" + o.optString("status")
					+ "|" + o.optString("contact") + "|" + o.optString("tel") + "|" + o.optString("addess") + "|" + o.optString("remark") + "|" + s.balance("1001"));
		}
		waitFor("the order", () -> text(paid, R.id.orderStatus).equals("已付款"));
		assertEquals("2|398", texts(paid.getWindow().getDecorView(), R.id.orderSl, R.id.orderAll));
		// a pledge with postage (its project reopened): the total adds it once, as the stand-in charges (2 × 59 + 10)
		synchronized (s) {
			// Project 9's end is moved one day past the store's current time, so it accepts orders
			// again.
			s.projects.get("9").put("end", s.now() + 86400000L);
		}
		OrderDetailActivity lamps = support("9", 0);
		// One unit costs 59 + 10 postage = 69.0.
		assertEquals("￥69.0", text(lamps, R.id.allMoney));
		click(lamps, R.id.orderProjectNumAddBtn);
		assertEquals("￥128.0", text(lamps, R.id.allMoney));
	}

	@Test
	public void aBalanceShortOfThePriceGoesToPingppWhichFails() throws Exception {
		Store s = BackendServer.store();
		synchronized (s) {
			// A balance of 100 is below the ￥199 pledge.
			s.user("1001").put("UserBalance", 100.0);
		}
		login("13800000001", "123456");
		OrderDetailActivity order = support("1", 1);
		waitFor("the receiver", () -> text(order, R.id.receiverName).equals("张小明"));
		click(order, R.id.confirmBtn);
		View dialog = amountDialog();
		// The remainder is 199 − 100 = 99.00.
		assertEquals("使用余额后还需支付：￥99.00", text(dialog, R.id.orderDetail));
		dialog.findViewById(R.id.orderOk).performClick();
		Intent payIntent = nextStarted(order);
		PaymentSubActivity pay = launch(PaymentSubActivity.class, payIntent);
		clickText(pay.getWindow().getDecorView(), "微信支付");
		Intent failedIntent = nextStarted(pay);
		PayFiledSubActivity failed = launch(PayFiledSubActivity.class, failedIntent);
		assertEquals("99.00", text(failed, R.id.textview_total_money));
		// Results go back in reverse order. The failure screen's result reaches the payment
		// screen, which then finishes, and the payment screen's result then reaches the order
		// screen.
		failed.onBackPressed();
		handBack(pay, failedIntent, failed);
		assertTrue(pay.isFinishing());
		handBack(order, payIntent, pay);
		assertEquals("支付失败！", latestToast());
		synchronized (s) {
			// The order stays at status "1" and the balance at 100, so nothing was charged.
			assertEquals("1", s.userOrders("1001").get(0).optString("status"));
			assertEquals(100.0, s.balance("1001"), 0);
		}
	}

	@Test
	public void aSoldOutPledgeAndAMissingReceiverAreRefused() {
		login("13800000001", "123456");
		// Index 2 is the third pledge, the one the store treats as full.
		OrderDetailActivity order = support("1", 2);
		waitFor("the receiver", () -> text(order, R.id.receiverName).equals("张小明"));
		click(order, R.id.confirmBtn);
		waitFor("the refusal", () -> "此支持项已满额!".equals(latestToast()));
		login("13800000002", "123456");
		// The second user has no receiver saved, so the receiver form stays open and confirming is
		// refused.
		OrderDetailActivity noReceiver = support("1", 0);
		settle(); // url_myinfo: no receiver, so the form stays
		assertEquals(View.VISIBLE, noReceiver.findViewById(R.id.editeLayout2).getVisibility());
		click(noReceiver, R.id.confirmBtn);
		waitFor("the refusal", () -> "必需参数不完整!".equals(latestToast()));
		Store s = BackendServer.store();
		synchronized (s) {
			// Neither refusal leaves an order for user 1001 or 1002.
			assertTrue(s.userOrders("1001").isEmpty() && s.userOrders("1002").isEmpty());
		}
	}

	@Test
	public void supportListShowsEachPledgeOnRecycledRows() {
		Project p = new Project();
		p.setId("1");
		ProjectDetailActivity detail = launch(ProjectDetailActivity.class, new Intent().putExtra(ProjectDetailActivity.PROJECT_KEY, p));
		LinearLayout pledges = detail.findViewById(R.id.supperStandarList);
		waitFor("the pledges", () -> pledges.getChildCount() == 3);
		ViewGroup page = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The last child of the page's root layout is the support button.
		page.getChildAt(page.getChildCount() - 1).performClick(); // 我要支持
		ListView list = follow(detail, SupportListActivity.class).findViewById(R.id.supportList);
		View first = list.getAdapter().getView(0, null, list);
		// Row 1 is built into row 0's view and must show the second pledge, not row 0's data.
		assertEquals("支持￥199|Lumi台灯一台，附赠无线充电底座", texts(list.getAdapter().getView(1, first, list), R.id.pledgePrice, R.id.pledgeDesc));
	}

	/** Opens the project's page and taps the support button of one of its pledges. */
	static OrderDetailActivity support(String projectId, int pledge) {
		Project p = new Project();
		p.setId(projectId);
		ProjectDetailActivity detail = launch(ProjectDetailActivity.class,
				new Intent().putExtra(ProjectDetailActivity.PROJECT_KEY, p));
		LinearLayout pledges = detail.findViewById(R.id.supperStandarList);
		// Waits until the pledge row at the requested index exists before tapping its button.
		waitFor("the pledges", () -> pledges.getChildCount() > pledge);
		pledges.getChildAt(pledge).findViewById(R.id.pledgeSupporerBtn).performClick();
		return follow(detail, OrderDetailActivity.class);
	}

	/**
	 * Also requires the orderOk button, so any other dialog that is showing is not taken for the
	 * amount dialog.
	 */
	static View amountDialog() {
		waitFor("the amount dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.orderOk) != null);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}
}
