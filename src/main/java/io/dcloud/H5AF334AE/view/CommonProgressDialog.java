/*
 * Builds its panel in code, a rounded translucent black box with a spinner above the message, and
 * puts it in a Dialog of the CommProcessDialogTheme style. show and dismiss check isShowing first,
 * so repeated calls do nothing more.
 */
package io.dcloud.H5AF334AE.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.dcloud.H5AF334AE.R;

/**
 * Spinner with a one-line message ("加载中..." until setMsg changes it). Touches outside do not
 * close it; back does.
 */
public class CommonProgressDialog {

	public Dialog dialog;
	TextView msgText;

	public CommonProgressDialog(Context context) {
		dialog = new Dialog(context, R.style.CommProcessDialogTheme);
		float density = context.getResources().getDisplayMetrics().density;
		// 16dp in pixels, rounded; e.g. density 2.0 gives 32.5, cast to 32.
		int padding = (int) (16 * density + 0.5f);

		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		// Keeps the panel at least 120dp wide, so a short message does not shrink it around the
		// spinner.
		view.setMinimumWidth((int) (120 * density + 0.5f));
		GradientDrawable background = new GradientDrawable();
		// Alpha 0xCC is 204 of 255, about 80% opaque.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		view.setBackground(background);
		// 转圈
		view.addView(new ProgressBar(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 提示文字
		msgText = new TextView(context);
		msgText.setTextColor(Color.WHITE);
		msgText.setGravity(Gravity.CENTER);
		msgText.setText("加载中...");
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Half the padding between spinner and text, e.g. 16 px at density 2.0.
		msgParams.topMargin = padding / 2;
		view.addView(msgText, msgParams);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * May be called from any thread: Dialog.dismiss hands itself to the dialog's own thread.
	 */
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setMsg(String msg) {
		msgText.setText(msg);
	}
}
