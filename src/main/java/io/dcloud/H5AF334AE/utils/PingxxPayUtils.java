/*
 * Starts payment for an order. pay converts the yuan price into an integer amount in fen and
 * builds the bill JSON. Through CallPayActivity it opens PaymentSubActivity with the bill, pay
 * page URL, order number and amount. msgBuss turns the returned result string into a message for
 * the user.
 */
package io.dcloud.H5AF334AE.utils;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.H5AF334AE.activity.pay.PaymentSubActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingxxPayUtils {
    public static final String URL = "http://pay-host.example/pay/pingpp-pay.html";

    public static void pay(Activity context, String name , String orderno, String orderPrice) {
        // These flags are static, so setting them here also holds for any later opening of
        // PaymentSubActivity.
        PaymentSubActivity.SHOW_CHANNEL_WECHAT = true;
        PaymentSubActivity.SHOW_CHANNEL_ALIPAY = true;

        JSONObject bill = new JSONObject();
        JSONObject displayItem = new JSONObject();
        // For example, "0.29" gives 28.999999999999996 after multiplying by 100. That rounds to 29
        // fen, where a plain cast would give 28.
        double orderPriceDouble = StringUtils.paseDouble(orderPrice, 0);
        // 元转分，四舍五入避免浮点误差
        int orderPriceInt = (int) Math.round(orderPriceDouble * 100);
        try {
            displayItem.put("name", name);

            JSONArray display = new JSONArray();
            display.put(displayItem);
            bill.put("order_no", orderno);
            bill.put("amount", "" + orderPriceInt);
            bill.put("display", display);

        } catch (JSONException e) {
            // If a put fails, the partly built bill is still passed on to the payment page.
            e.printStackTrace();
        }

        CallPayActivity(context, bill.toString(), URL, orderno, orderPriceInt);
    }

    /***
     * 跳转到 Pingpp 的支付页
     *
     * @param bill
     *         订单的 json 明细
     */
    public static void CallPayActivity(Activity activity, String bill, String mUrl, String order_no, int amount) {
        Intent intent = new Intent(activity, PaymentSubActivity.class);
        intent.putExtra("bill", bill);
        intent.putExtra("url", mUrl);
        intent.putExtra("order_no", order_no);
        intent.putExtra("amount", amount);
        // The result comes back to the caller's onActivityResult under request code 100.
        activity.startActivityForResult(intent, 100);
    }

    /***
     * 加载显示支付结果的信息
     *
     * @param msg
     *         支付结果；
     * @param buss
     *            未使用
     */
    public static String msgBuss(String msg, int buss) {
        String str = null;
        // Calling equals on the literal means a null msg falls through to the failure text instead
        // of throwing.
        if ("pay_successed".equals(msg)) {
            str = "支付成功！";
        } else {
            if ("user cancel".equals(msg)) {
                str = "支付已取消！";
            } else {
                str = "支付失败！";
            }
        }
        return str;
    }
}
