/*
 * Wraps a standard AlertDialog with OK and Cancel buttons. Each button reports to the callback
 * with POSITIVE_ACTION (0) or NEGATIVE_ACTION (1). Closing the dialog with back or an outside
 * touch, which setCancelable(true) allows, sends nothing to the callback because no cancel
 * listener is set.
 */
package io.dcloud.H5AF334AE.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import io.dcloud.H5AF334AE.R;

public class SimpleConfimDialog {

	private DialogInterface.OnClickListener enter = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// callback is read when the button is clicked, after the constructor has set it, even
			// though this listener field is created before that.
			callback.callback(POSITIVE_ACTION);
		}
	};

	private DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			callback.callback(NEGATIVE_ACTION);
		}
	};

	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	SimpleConfimDialogCallBackInterface callback;
	public static final int POSITIVE_ACTION = 0;
	public static final int NEGATIVE_ACTION = 1;

	public SimpleConfimDialog(Context context, String tittle, String msg, SimpleConfimDialogCallBackInterface callback) {
		this.callback = callback;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(tittle);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, enter);
		builder.setNegativeButton(R.string.cancel, cancel);
		builder.setCancelable(true);
		dialog = builder.create();
	}

	/**
	 * Unlike the other dialogs here, show and dismiss do not check isShowing first.
	 */
	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface SimpleConfimDialogCallBackInterface {
		public void callback(int action);
	}
}
