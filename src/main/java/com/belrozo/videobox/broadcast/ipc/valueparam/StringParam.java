/*
 * Wraps an optional string as a Parcelable. writeToParcel writes it with writeString, and the
 * Parcel constructor reads it back with readString; CREATOR links the framework to that
 * constructor.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringParam implements Parcelable {
    @Nullable
    private String data;

    public StringParam(@Nullable String data) {
        this.data = data;
    }

    @Nullable
    public String getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        // A null value prints as null inside the quotes.
        return "ZmStringParam{" + "data='" + data + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null survives the parcel and comes back as null.
        dest.writeString(this.data);
    }

    public StringParam(Parcel in) {
        this.data = in.readString();
    }

    public static final Creator<StringParam> CREATOR = new Creator<StringParam>() {
        @Override
        public StringParam createFromParcel(Parcel source) {
            return new StringParam(source);
        }

        @Override
        public StringParam[] newArray(int size) {
            return new StringParam[size];
        }
    };
}
