/*
 * Wraps one int as a Parcelable. writeInt stores the value, and the Parcel constructor reads it
 * back when CREATOR calls it.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class IntParam implements Parcelable {

    /**
     * No setter exists, so the value is fixed once the object is constructed.
     */
    private int data;

    public IntParam(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmIntParam{" + "data=" + data + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.data);
    }

    public IntParam(Parcel in) {
        this.data = in.readInt();
    }

    /**
     * newArray only allocates the array; its entries start as null.
     */
    public static final Creator<IntParam> CREATOR = new Creator<IntParam>() {
        @Override
        public IntParam createFromParcel(Parcel source) {
            return new IntParam(source);
        }

        @Override
        public IntParam[] newArray(int size) {
            return new IntParam[size];
        }
    };
}
