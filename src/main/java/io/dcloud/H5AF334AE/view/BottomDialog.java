package io.dcloud.H5AF334AE.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import io.dcloud.H5AF334AE.R;

/**
 * Base of the bottom sheets: subclasses put their view into dialog; show() opens it full width at
 * the bottom of the screen.
 */
public class BottomDialog {

    Dialog dialog;

    public BottomDialog(Context context) {
        dialog = new Dialog(context, R.style.CommProcessDialogTheme);
    }

    public void show() {
        if (!dialog.isShowing()) {
            // Set here, after the subclass's setContentView, which resets a floating window's size.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
