/*
 * Wraps one long as a Parcelable. writeLong writes it, and CREATOR rebuilds the object through the
 * Parcel constructor, which reads it back with readLong.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class LongParam implements Parcelable {

    /**
     * Set only in the constructors, so each instance keeps one value for its whole lifetime.
     */
    private long data;

    public LongParam(long data) {
        this.data = data;
    }

    public long getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmLongParam{" + "data=" + data + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.data);
    }

    public LongParam(Parcel in) {
        // Must read a long, not an int, to consume the eight bytes that writeLong wrote.
        this.data = in.readLong();
    }

    public static final Creator<LongParam> CREATOR = new Creator<LongParam>() {
        @Override
        public LongParam createFromParcel(Parcel source) {
            return new LongParam(source);
        }

        @Override
        public LongParam[] newArray(int size) {
            return new LongParam[size];
        }
    };
}
