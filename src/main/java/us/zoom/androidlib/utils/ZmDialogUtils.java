package us.zoom.androidlib.utils;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Simple dialogs.
 */
public class ZmDialogUtils {

    private ZmDialogUtils() {
    }

    /** Shows a message with an OK button and returns the dialog (null when the activity is gone). */
    @Nullable
    public static Dialog showSimpleMessageDialog(@Nullable Activity activity, @Nullable String title,
                                                 @Nullable String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** Dismisses the waiting dialog shown under the tag, if it is there. */
    public static void dismissWaitingDialog(@Nullable FragmentManager fm, @Nullable String tag) {
        if (fm == null || tag == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
