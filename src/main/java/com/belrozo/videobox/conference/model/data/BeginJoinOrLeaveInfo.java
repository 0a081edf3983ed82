/*
 * Parcelable value carrying a join-or-leave flag, an int reason and a long sponsor, so it can be
 * passed through Android Parcels. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order: byte, then int, then long. CREATOR is what the framework uses to
 * rebuild single instances and arrays.
 */
package com.belrozo.videobox.conference.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class BeginJoinOrLeaveInfo implements Parcelable {

    private final boolean isJoin;

    private final int reason;

    private final long sponsor;

    public BeginJoinOrLeaveInfo(boolean isJoin, int reason, long sponsor) {
        this.isJoin = isJoin;
        this.reason = reason;
        this.sponsor = sponsor;
    }

    public BeginJoinOrLeaveInfo(Parcel in) {
        // A boolean travels as a byte, so any nonzero byte reads back as true, matching the 1 or 0
        // written by writeToParcel.
        isJoin = in.readByte() != 0;
        reason = in.readInt();
        sponsor = in.readLong();
    }

    public static final Creator<BeginJoinOrLeaveInfo> CREATOR =
            new Creator<BeginJoinOrLeaveInfo>() {
                @Override
                public BeginJoinOrLeaveInfo createFromParcel(Parcel in) {
                    return new BeginJoinOrLeaveInfo(in);
                }

                @Override
                public BeginJoinOrLeaveInfo[] newArray(int size) {
                    return new BeginJoinOrLeaveInfo[size];
                }
            };

    public int getReason() {
        return reason;
    }

    public long getSponsor() {
        return sponsor;
    }

    public boolean isJoin() {
        return isJoin;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmBeginJoinOrLeaveInfo{" +
                "isJoin=" + isJoin +
                ", reason=" + reason +
                ", sponsor=" + sponsor +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning zero tells the framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor (isJoin as a byte, then reason, then
        // sponsor); if the two orders differ, every field is read back wrong.
        dest.writeByte((byte) (isJoin ? 1 : 0));
        dest.writeInt(reason);
        dest.writeLong(sponsor);
    }
}
