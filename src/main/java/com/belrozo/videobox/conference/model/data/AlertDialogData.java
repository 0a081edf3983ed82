/*
 * Immutable pairing of a dialog builder with the ZmAlertDialogType that labels it, so one object
 * carries both. Both parts are fixed at construction, and the getters return the same references
 * that were passed in. toString prints the builder's and the type's own string forms.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;

import us.zoom.androidlib.widget.ZMAlertDialog;

public class AlertDialogData {

    @NonNull
    private final ZMAlertDialog.Builder builder;

    @NonNull
    private final ZmAlertDialogType type;

    public AlertDialogData(@NonNull ZMAlertDialog.Builder builder, @NonNull ZmAlertDialogType type) {
        this.builder = builder;
        this.type = type;
    }

    @NonNull
    public ZMAlertDialog.Builder getBuilder() {
        return builder;
    }

    @NonNull
    public ZmAlertDialogType getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmAlertDialogData{" +
                "mBuilder=" + builder +
                ", mType=" + type +
                '}';
    }
}
