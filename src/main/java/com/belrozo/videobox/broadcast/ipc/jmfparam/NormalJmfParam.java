/*
 * Base Parcelable for these parameters, holding a report flag, an int error code and an optional
 * description. Its writeToParcel and Parcel constructor define the leading layout that
 * FullJmfParam and NetworkErrorJmfParam build on through super. Changing the order or number of
 * fields here therefore shifts every subclass's parcel too. The fields are public, so subclasses
 * and callers read and assign them directly as well as through the getters.
 */
package com.belrozo.videobox.broadcast.ipc.jmfparam;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NormalJmfParam implements Parcelable {
    public boolean needReportProblem;
    public int errorCode;
    @Nullable
    public String leaveReasonErrorDesc;

    public NormalJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        this.needReportProblem = needReportProblem;
        this.errorCode = errorCode;
        this.leaveReasonErrorDesc = leaveReasonErrorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public String getLeaveReasonErrorDesc() {
        return leaveReasonErrorDesc;
    }

    public boolean isNeedReportProblem() {
        return needReportProblem;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmNormalJmfParam{" + "needReportProblem=" + needReportProblem
                + ", errorCode=" + errorCode + ", leaveReasonErrorDesc='" + leaveReasonErrorDesc + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the boolean as one byte (1 or 0), then the int, then the string; the constructor
        // below reads them in this order.
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    public NormalJmfParam(Parcel in) {
        // A nonzero byte means true.
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    /**
     * Typed to NormalJmfParam. Each subclass declares its own CREATOR, because the framework looks
     * up CREATOR on the concrete class when unparceling.
     */
    public static final Parcelable.Creator<NormalJmfParam> CREATOR = new Parcelable.Creator<NormalJmfParam>() {
        @Override
        public NormalJmfParam createFromParcel(Parcel source) {
            return new NormalJmfParam(source);
        }

        @Override
        public NormalJmfParam[] newArray(int size) {
            return new NormalJmfParam[size];
        }
    };
}
