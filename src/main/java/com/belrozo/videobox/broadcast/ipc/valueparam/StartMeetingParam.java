/*
 * Immutable Parcelable carrying a start flag, a long meeting number and a string. Each field is
 * final and set once by either constructor. writeToParcel and the Parcel constructor share one
 * layout: a byte for the flag, eight bytes for the number, then the string.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class StartMeetingParam implements Parcelable {
    private final boolean start;
    private final long meetingNumber;
    /**
     * Not annotated as nullable, yet readString returns null when null was written.
     */
    private final String psw;

    public StartMeetingParam(boolean start, long meetingNumber, String psw) {
        this.start = start;
        this.meetingNumber = meetingNumber;
        this.psw = psw;
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    public String getPsw() {
        return psw;
    }

    public boolean isStart() {
        return start;
    }

    @NonNull
    @Override
    public String toString() {
        // The string field is included here as plain text.
        return "ZmPTAppEventParam{" + "mStart=" + start + ", mMeetingNumber=" + meetingNumber
                + ", mPsw=" + psw + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte(this.start ? (byte) 1 : (byte) 0);
        dest.writeLong(this.meetingNumber);
        dest.writeString(this.psw);
    }

    public StartMeetingParam(Parcel in) {
        this.start = in.readByte() != 0;
        this.meetingNumber = in.readLong();
        this.psw = in.readString();
    }

    public static final Creator<StartMeetingParam> CREATOR = new Creator<StartMeetingParam>() {
        @Override
        public StartMeetingParam createFromParcel(Parcel source) {
            return new StartMeetingParam(source);
        }

        @Override
        public StartMeetingParam[] newArray(int size) {
            return new StartMeetingParam[size];
        }
    };
}
