/*
 * Shows a custom two-button dialog with a title and message supplied by the caller. The first
 * button only closes the dialog. The second button calls the caller's callback and leaves the
 * dialog open, so the callback must call dismiss itself if the dialog should close.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;

public class OrderAmountDialog {

	public Dialog dialog;
	OrderAmountDialogCallBackInterface callBack;

	public OrderAmountDialog(Context context, OrderAmountDialogCallBackInterface callBack, String tittle, String msg, String btn1Text, String btn2Text) {
		dialog = new Dialog(context, R.style.CommProcessDialogTheme);
		this.callBack = callBack;

		// 绑定原型界面
		View view = LayoutInflater.from(context).inflate(R.layout.order_amount_dialog, null);
		// 订单费用提示
		TextView orderTittle = (TextView) view.findViewById(R.id.orderTittle);
		orderTittle.setText(tittle);
		// 订单费用提示词
		TextView orderDetail = (TextView) view.findViewById(R.id.orderDetail);
		orderDetail.setText(msg);
		// 订单取消
		TextView orderCancel = (TextView) view.findViewById(R.id.orderCancel);
		orderCancel.setText(btn1Text);
		orderCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 订单确定
		TextView orderOk = (TextView) view.findViewById(R.id.orderOk);
		orderOk.setText(btn2Text);
		// orderOkClick is a field initializer, and those run before the constructor body, so the
		// listener is already set when it is attached here.
		orderOk.setOnClickListener(orderOkClick);
		dialog.setContentView(view);
	}

	public void show() {
		// The isShowing guards make repeated show or dismiss calls do nothing instead of acting
		// twice.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	// 订单确定点击监听
	View.OnClickListener orderOkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			callBack.callback();
		}
	};

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OrderAmountDialogCallBackInterface {
		public void callback();
	}
}
