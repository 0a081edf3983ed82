package com.belrozo.videobox.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Dialogs of the tablet screens (a window of a part of the screen) and the simple alerts.
 */
public class DialogUtils {
    /** A dialog without a title whose window takes the given part of the screen's width and height. */
    public static Dialog createDialog(Context context, float scale) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return createSizedDialog(context, Math.round(dm.widthPixels * scale), Math.round(dm.heightPixels * scale));
    }

    public static Dialog createScaledDialog(Context context, float scale) { return createDialog(context, scale); }

    /** An alert dialog without a title whose window is width x height pixels; callers set its view. */
    public static Dialog createSizedDialog(Context context, int width, int height) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.ZMDialog_NoTitle).create();
        Window window = dialog.getWindow();
        if (window != null) window.setLayout(width, height);
        return dialog;
    }

    public static void showTwoButtonDialog(Activity activity, String title, String message, int positiveText,
                                           int negativeText, @Nullable DialogInterface.OnClickListener onPositive) {
        if (activity == null || activity.isFinishing()) return;
        new ZMAlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, onPositive).setNegativeButton(negativeText, null).create().show();
    }

    public static void show(Activity activity, String title, String message, String buttonText) {
        if (activity == null || activity.isFinishing()) return;
        new ZMAlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonText, null).create().show();
    }

    public static void showAlertDialog(Activity activity, int title, int message, int buttonText) {
        if (activity == null || activity.isFinishing()) return;
        new ZMAlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonText, null).create().show();
    }
}
