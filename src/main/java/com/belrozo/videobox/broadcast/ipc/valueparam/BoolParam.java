/*
 * Wraps a single boolean as a Parcelable so it can go wherever a Parcelable payload is required,
 * such as the T of IpcData.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class BoolParam implements Parcelable {

    private boolean data;

    public BoolParam(boolean data) {
        this.data = data;
    }

    public boolean getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmBoolParam{" + "data=" + data + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encoded as one byte: 1 for true, 0 for false.
        dest.writeByte(this.data ? (byte) 1 : (byte) 0);
    }

    public BoolParam(Parcel in) {
        // Any nonzero byte decodes as true.
        this.data = in.readByte() != 0;
    }

    public static final Creator<BoolParam> CREATOR = new Creator<BoolParam>() {


        @Override
        public BoolParam createFromParcel(Parcel source) {
            return new BoolParam(source);
        }

        @Override
        public BoolParam[] newArray(int size) {
            return new BoolParam[size];
        }
    };
}
