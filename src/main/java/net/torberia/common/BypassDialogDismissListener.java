/*
 * Dialog OK handler that sends the user from BypassActivity to Home; checkProfileAndEnter uses it
 * for its password reminder.
 */
package net.torberia.common;

import android.content.DialogInterface;

public class BypassDialogDismissListener implements DialogInterface.OnClickListener {
    public final BypassActivity activity;

    public BypassDialogDismissListener(BypassActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openHome();
    }
}
