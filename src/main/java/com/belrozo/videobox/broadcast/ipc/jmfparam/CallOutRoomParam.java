/*
 * Parcelable holder for an optional address string and an int device type. The Parcel constructor
 * reads the two fields in the order writeToParcel writes them, and CREATOR exposes that
 * constructor to the framework.
 */
package com.belrozo.videobox.broadcast.ipc.jmfparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallOutRoomParam implements Parcelable {
    @Nullable
    private String address;
    private int deviceType;

    public CallOutRoomParam(@Nullable String address, int deviceType) {
        this.address = address;
        this.deviceType = deviceType;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCallOutRoomParam{" + "address='" + address + '\'' + ", deviceType=" + deviceType + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String first, then int. Swapping these on one side only would make the reader take
        // string bytes as the device type.
        dest.writeString(this.address);
        dest.writeInt(this.deviceType);
    }

    public CallOutRoomParam(Parcel in) {
        // readString returns null when null was written, which matches the nullable address.
        this.address = in.readString();
        this.deviceType = in.readInt();
    }

    /**
     * newArray only allocates the array; its elements stay null until they are filled.
     */
    public static final Creator<CallOutRoomParam> CREATOR = new Creator<CallOutRoomParam>() {
        @Override
        public CallOutRoomParam createFromParcel(Parcel source) {
            return new CallOutRoomParam(source);
        }

        @Override
        public CallOutRoomParam[] newArray(int size) {
            return new CallOutRoomParam[size];
        }
    };
}
