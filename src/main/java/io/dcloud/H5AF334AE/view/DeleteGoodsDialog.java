/*
 * Builds a yes/no dialog entirely in code, with no layout file: a white card with rounded corners
 * holding a title, the question and a row of two equal-width buttons. The constructor stores the
 * callback and wires both buttons before setting the content view, and the confirm listener reads
 * the callback field at click time. Both show and dismiss check isShowing, so a second call does
 * nothing.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;

/**
 * Asks whether to remove the goods from the video. Cancel only dismisses. Confirm only runs the
 * callback and leaves the dialog open, so the callback decides whether to dismiss.
 */
public class DeleteGoodsDialog {

	public Dialog dialog;
	DeleteGoodsDialogCallBackInterface callBack;

	public DeleteGoodsDialog(Context context, DeleteGoodsDialogCallBackInterface callBack) {
		dialog = new Dialog(context, R.style.CommProcessDialogTheme);
		// A null callBack fails only when confirm is tapped, not here.
		this.callBack = callBack;
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, rounded like DensityUtil.dip2px: at density 2.0 this is 32 px.
		int padding = (int) (16 * density + 0.5f);

		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		// The 270 dp minimum width keeps the card from shrinking to the width of its text.
		view.setMinimumWidth((int) (270 * density + 0.5f));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(8 * density);
		view.setBackground(background);
		// 提示标题
		TextView tittle = new TextView(context);
		tittle.setText("提示");
		tittle.setTextColor(0xFF333333);
		tittle.setTextSize(17);
		tittle.setGravity(Gravity.CENTER);
		// The title has no bottom padding, so the gap to the question is only the question's top
		// padding.
		tittle.setPadding(padding, padding, padding, 0);
		view.addView(tittle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 提示内容
		TextView detail = new TextView(context);
		detail.setText("确定要删除该商品吗？");
		detail.setTextColor(0xFF666666);
		detail.setGravity(Gravity.CENTER);
		detail.setPadding(padding, padding, padding, padding);
		view.addView(detail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 按钮
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// 取消
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextColor(0xFF666666);
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(0, padding, 0, padding);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Width 0 with weight 1 on both buttons splits the row into two equal halves, whatever the
		// lengths of their text.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		// 确定
		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setTextColor(0xFFFF5A00);
		ok.setGravity(Gravity.CENTER);
		ok.setPadding(0, padding, 0, padding);
		// okClick is a field initializer, which runs before this constructor body, so it is
		// already set here.
		ok.setOnClickListener(okClick);
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		view.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(view);
	}

	/**
	 * Guarded so repeated calls never show the dialog twice.
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	// 确定点击监听
	View.OnClickListener okClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads callBack when clicked, not when the listener was made, so it gets the value
			// the constructor set after this initializer ran.
			callBack.callback();
		}
	};

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface DeleteGoodsDialogCallBackInterface {
		public void callback();
	}
}
