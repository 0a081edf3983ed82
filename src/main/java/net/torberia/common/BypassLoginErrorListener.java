/*
 * OK handler for the login error dialog in BypassLoginContinuation; it reaches the activity
 * through the owning continuation and sends the user Home.
 */
package net.torberia.common;

import android.content.DialogInterface;

public class BypassLoginErrorListener implements DialogInterface.OnClickListener {
    public final BypassLoginContinuation owner;

    public BypassLoginErrorListener(BypassLoginContinuation owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BypassActivity activity = this.owner.activity;
        activity.openHome();
    }
}
