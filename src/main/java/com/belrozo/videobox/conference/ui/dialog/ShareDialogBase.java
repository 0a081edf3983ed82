package com.belrozo.videobox.conference.ui.dialog;

import android.content.Intent;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A dialog that holds a share to start once the user agrees: what to share (actionType: 0 the
 * share sheet, 1 and 2 a file, 3 a web page, 4 the screen) and its path or Intent.
 */
public class ShareDialogBase extends ZMDialogFragment {
    public int actionType;
    @Nullable
    public String filePath;
    @Nullable
    public Intent shareIntent;

    public void setShareData(int actionType, @Nullable String path, boolean keep) {
        this.actionType = actionType;
        filePath = path;
    }

    /** Whether the user's own share was stopped by the restriction this dialog tells of. */
    public boolean sendSharing;

    public void setSendSharing(@Nullable Boolean sendSharing) {
        this.sendSharing = Boolean.TRUE.equals(sendSharing);
    }

    public void setPendingIntent(int actionType, @Nullable Intent intent) {
        this.actionType = actionType;
        shareIntent = intent;
    }
}
