/*
 * Carries one nullable message across a Parcel and, when set, shows it in a formatted
 * timeout-decline dialog on the activity. The Parcel write, read and constructor each handle
 * exactly one string, so they must change together. getMessage exposes the stored value without
 * formatting it.
 */
package com.belrozo.videobox.conference.model.integration;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MessageDialogFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class CallTimeoutDeclineAction extends CallAlertAction {

    /**
     * Used by Android to recreate the action from a Parcel; createFromParcel calls the Parcel
     * constructor.
     */
    public static final Creator<CallTimeoutDeclineAction> CREATOR = new Creator<CallTimeoutDeclineAction>() {
        @Override
        public CallTimeoutDeclineAction createFromParcel(Parcel source) {
            return new CallTimeoutDeclineAction(source);
        }

        @Override
        public CallTimeoutDeclineAction[] newArray(int size) {
            return new CallTimeoutDeclineAction[size];
        }
    };

    @Nullable
    private String message;

    public CallTimeoutDeclineAction(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    public void readFromParcel(Parcel source) {
        this.message = source.readString();
    }

    public CallTimeoutDeclineAction(Parcel in) {
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean show2(@NonNull ZMActivity activity) {
        // Without a message there is nothing to substitute into the resource, so the method
        // returns before building a dialog.
        if (message == null) {
            return false;
        }
        // The message becomes the format argument of the timeout-decline string resource.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                activity.getString(R.string.zm_msg_xxx_is_timeout_decline_134181, message), true);
        dialog.show(activity.getSupportFragmentManager(),
                MessageDialogFragment.class.getName());
        // Returns false on both paths, so callers cannot tell from the result whether a dialog
        // appeared.
        return false;
    }
}
