/*
 * Carries a join flag, an int join reason and an optional meeting name across process boundaries
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 * CREATOR is the entry point the Android framework uses to rebuild instances.
 */
package com.belrozo.videobox.broadcast.ipc.jmfparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoStatusParam implements Parcelable {
    private boolean join;
    private int joinReason;
    @Nullable
    private String boMeetingName;

    public BoStatusParam(boolean join, int joinReason, @Nullable String boMeetingName) {
        this.join = join;
        this.joinReason = joinReason;
        this.boMeetingName = boMeetingName;
    }

    @Nullable
    public String getBoMeetingName() {
        return boMeetingName;
    }

    public int getJoinReason() {
        return joinReason;
    }

    public boolean isJoin() {
        return join;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmBoStatusParam{" + "isJoin=" + join + ", mJoinReason=" + joinReason
                + ", mBoMeetingName='" + boMeetingName + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false, because this path uses
        // writeByte.
        dest.writeByte(this.join ? (byte) 1 : (byte) 0);
        dest.writeInt(this.joinReason);
        dest.writeString(this.boMeetingName);
    }

    public BoStatusParam(Parcel in) {
        // Any nonzero byte reads as true. The order here must match writeToParcel exactly: byte,
        // int, then string.
        this.join = in.readByte() != 0;
        this.joinReason = in.readInt();
        // A null name written by writeString comes back as null.
        this.boMeetingName = in.readString();
    }

    public static final Creator<BoStatusParam> CREATOR = new Creator<BoStatusParam>() {
        @Override
        public BoStatusParam createFromParcel(Parcel source) {
            return new BoStatusParam(source);
        }

        @Override
        public BoStatusParam[] newArray(int size) {
            return new BoStatusParam[size];
        }
    };
}
