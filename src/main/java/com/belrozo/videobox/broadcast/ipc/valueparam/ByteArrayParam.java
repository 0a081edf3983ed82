/*
 * Wraps an optional byte array as a Parcelable. writeByteArray stores the length followed by the
 * bytes, and createByteArray on the reading side allocates a new array of that length.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class ByteArrayParam implements Parcelable {
    @Nullable
    public byte[] data;

    public ByteArrayParam(@Nullable byte[] data) {
        this.data = data;
    }

    /**
     * Returns the field itself, so any change the caller makes to the array is seen by this
     * object.
     */
    @Nullable
    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as length -1, and createByteArray reads it back as null.
        dest.writeByteArray(this.data);
    }

    public ByteArrayParam(Parcel in) {
        this.data = in.createByteArray();
    }

    public static final Creator<ByteArrayParam> CREATOR = new Creator<ByteArrayParam>() {
        @Override
        public ByteArrayParam createFromParcel(Parcel source) {
            return new ByteArrayParam(source);
        }

        @Override
        public ByteArrayParam[] newArray(int size) {
            return new ByteArrayParam[size];
        }
    };
}
