/*
 * Extends NormalJmfParam with one int that holds a last network error code, set after
 * construction. writeToParcel delegates to the base first and then appends its own data. The
 * Parcel constructor mirrors that with super(in) followed by matching reads, so the two must
 * change together.
 */
package com.belrozo.videobox.broadcast.ipc.jmfparam;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NetworkErrorJmfParam extends NormalJmfParam {

    /**
     * Defaults to 0 when the setter is never called.
     */
    public int lastNetworkErrorCode;

    public NetworkErrorJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    public void setLastNetworkErrorCode(int lastNetworkErrorCode) {
        this.lastNetworkErrorCode = lastNetworkErrorCode;
    }

    public int getLastNetworkErrorCode() {
        return lastNetworkErrorCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmNetWorkErrorJmfParamParam{" + "lastNetworkErrorCode=" + lastNetworkErrorCode + ", needReportProblem="
                + needReportProblem + ", errorCode=" + errorCode + ", leaveReasonErrorDesc='" + leaveReasonErrorDesc
                + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Resulting layout: the base byte, int and string; the extra int; then the base byte, int
        // and string once more.
        super.writeToParcel(dest,flags);
        dest.writeInt(this.lastNetworkErrorCode);
        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    public NetworkErrorJmfParam(Parcel in) {
        // After super(in) reads the leading base fields, the reads below take the extra int and
        // then the repeated base fields, which overwrite the values super(in) set.
        super(in);
        this.lastNetworkErrorCode = in.readInt();
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public static final Creator<NetworkErrorJmfParam> CREATOR = new Creator<NetworkErrorJmfParam>() {
        @Override
        public NetworkErrorJmfParam createFromParcel(Parcel source) {
            return new NetworkErrorJmfParam(source);
        }

        @Override
        public NetworkErrorJmfParam[] newArray(int size) {
            return new NetworkErrorJmfParam[size];
        }
    };
}
