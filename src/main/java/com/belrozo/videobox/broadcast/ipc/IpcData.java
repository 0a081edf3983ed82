/*
 * Pairs an int type tag with an optional Parcelable payload, whose type is bound by T. Both values
 * are set once in the constructor and only read afterwards, since no setters exist.
 */
package com.belrozo.videobox.broadcast.ipc;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IpcData<T extends Parcelable> {
    private int mType;
    @Nullable
    private T mData;

    public IpcData(int type, @Nullable T data) {
        this.mType = type;
        this.mData = data;

    }

    @Nullable
    public T getData() {
        return mData;
    }


    public int getType() {
        return mType;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the payload's own toString and prints null when there is no payload.
        return "ZmIpcData{" + "mType=" + mType + ", mData=" + mData + '}';
    }
}
