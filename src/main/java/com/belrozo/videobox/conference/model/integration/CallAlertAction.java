/*
 * Base type for a parcelable alert that a subclass shows as a dialog on a given activity through
 * show2.
 */
package com.belrozo.videobox.conference.model.integration;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;

public abstract class CallAlertAction implements Parcelable {

    /**
     * 展现消息 integration 对应的消息对话框
     */
    public abstract boolean show2(@NonNull ZMActivity activity);
}
