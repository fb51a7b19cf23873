/*
 * Keeps at most one progress dialog on screen through a static field. Each show first dismisses
 * any dialog still open, and dismiss clears the field, so calling it twice or with nothing shown
 * does nothing.
 */
package com.melbebex.propertycloud_mv.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框，同一时间只显示一个
 */
public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The back key cannot close the dialog, so it stays until dismiss or the next show.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
