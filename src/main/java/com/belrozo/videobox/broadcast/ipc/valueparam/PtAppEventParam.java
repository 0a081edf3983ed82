/*
 * Pairs an int event code with a long result as a Parcelable. writeToParcel writes the int and
 * then the long, and the Parcel constructor reads them back in that order. Both fields are public,
 * so callers may also change them after construction.
 */
package com.belrozo.videobox.broadcast.ipc.valueparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PtAppEventParam implements Parcelable {
    public int ptEvent;
    public long result;

    public PtAppEventParam(int ptEvent, long result) {
        this.ptEvent = ptEvent;
        this.result = result;
    }

    public int getPtEvent() {
        return ptEvent;
    }

    public long getResult() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmPTAppEventParam{" + "ptEvent=" + ptEvent + ", result=" + result + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes before the long; reversing the order on only one side would misread both
        // values.
        dest.writeInt(this.ptEvent);
        dest.writeLong(this.result);
    }

    public PtAppEventParam(Parcel in) {
        this.ptEvent = in.readInt();
        this.result = in.readLong();
    }

    /**
     * The framework uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<PtAppEventParam> CREATOR = new Creator<PtAppEventParam>() {
        @Override
        public PtAppEventParam createFromParcel(Parcel source) {
            return new PtAppEventParam(source);
        }

        @Override
        public PtAppEventParam[] newArray(int size) {
            return new PtAppEventParam[size];
        }
    };
}
