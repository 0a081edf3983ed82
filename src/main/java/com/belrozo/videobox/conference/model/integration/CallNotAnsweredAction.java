/*
 * Carries one nullable message string across a Parcel and, when it is present, shows it in a
 * formatted not-answered dialog on the given activity. The message is the only state written and
 * read, so writeToParcel, readFromParcel and the Parcel constructor must keep that single string
 * in step.
 */
package com.belrozo.videobox.conference.model.integration;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MessageDialogFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class CallNotAnsweredAction extends CallAlertAction {

    /**
     * Android rebuilds instances from a Parcel through this field, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<CallNotAnsweredAction> CREATOR = new Creator<CallNotAnsweredAction>() {
        @Override
        public CallNotAnsweredAction createFromParcel(Parcel source) {
            return new CallNotAnsweredAction(source);
        }

        @Override
        public CallNotAnsweredAction[] newArray(int size) {
            return new CallNotAnsweredAction[size];
        }
    };

    @Nullable
    private String message;

    public CallNotAnsweredAction(@Nullable String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    public void readFromParcel(Parcel source) {
        this.message = source.readString();
    }

    public CallNotAnsweredAction(Parcel in) {
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean show2(@NonNull ZMActivity activity) {
        // A null message leaves nothing to format, so no dialog is created.
        if (message == null) {
            return false;
        }
        // The message is passed as the format argument of the string resource, so the dialog text
        // is the resource text with the message filled in.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                activity.getString(R.string.zm_msg_xxx_did_not_answer_93541, message), true);
        dialog.show(activity.getSupportFragmentManager(),
                MessageDialogFragment.class.getName());
        // The result is false on both paths, whether or not a dialog was shown.
        return false;
    }
}
