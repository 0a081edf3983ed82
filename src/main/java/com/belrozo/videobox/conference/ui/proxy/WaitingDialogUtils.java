/*
 * Creates a WaitingDialog with the given hint resource, applies the cancelable flag and shows it
 * under the given tag in the given FragmentManager.
 */
package com.belrozo.videobox.conference.ui.proxy;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.widget.WaitingDialog;

public final class WaitingDialogUtils {
    public static void showWaitingDialog(int hintTextResId, boolean cancelable,
                                         FragmentManager fragmentManager, String tag) {
        WaitingDialog waitingDialog = WaitingDialog.newInstance(hintTextResId);
        waitingDialog.setCancelable(cancelable);
        waitingDialog.show(fragmentManager, tag);
    }
}
