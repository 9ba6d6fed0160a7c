package io.dcloud.H5AF334AE.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * List of options without a title. Tapping an option closes the dialog and calls the listener with
 * the option's index in items; back or an outside tap closes it without a call.
 */
public class SimpleListDialogNoTittle {

	private AlertDialog dialog;

	public SimpleListDialogNoTittle(Context context, DialogInterface.OnClickListener callback, String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, callback);
		builder.setCancelable(true);
		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}
}
