/*
 * Extends NormalJmfParam with a participant limit and an optional URL, both set after construction
 * through setters. Serialization chains to the base class: writeToParcel calls super first and
 * then writes its own fields, and the Parcel constructor calls super(in) so the reads line up with
 * that layout. Reader and writer must stay in step field by field, or later values are read from
 * the wrong offsets.
 */
package com.belrozo.videobox.broadcast.ipc.jmfparam;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FullJmfParam extends NormalJmfParam {

    /**
     * Starts at -1 until setParticipantLimits is called. As a public field it can also be assigned
     * directly.
     */
    public int participantLimits=-1;
    @Nullable
    public String wlsUrl;

    public FullJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    public void setParticipantLimits(int participantLimits) {
        this.participantLimits = participantLimits;
    }

    public int getParticipantLimits() {
        return participantLimits;
    }

    @Nullable
    public String getWlsUrl() {
        return wlsUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmFullJmfParamParam{" + "mParticipantLimits=" + participantLimits + ", mWlsUrl='" + wlsUrl
                + '\'' + ", needReportProblem=" + needReportProblem + ", errorCode=" + errorCode
                + ", leaveReasonErrorDesc='" + leaveReasonErrorDesc + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout after this call: the base boolean byte, int and string; then the participant
        // limit and URL; then the three base fields written a second time.
        super.writeToParcel(dest,flags);
        dest.writeInt(this.participantLimits);
        dest.writeString(this.wlsUrl);

        dest.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorCode);
        dest.writeString(this.leaveReasonErrorDesc);
    }

    public void setWlsUrl(@Nullable String wlsUrl) {
        this.wlsUrl = wlsUrl;
    }

    public FullJmfParam(Parcel in) {
        // super(in) consumes the first three base fields, and the reads below take the rest in the
        // same order.
        super(in);
        this.participantLimits = in.readInt();
        this.wlsUrl = in.readString();

        // These reads assign the base fields again from their second copy in the parcel, replacing
        // the values super(in) set.
        this.needReportProblem = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.leaveReasonErrorDesc = in.readString();
    }

    public static final Creator<FullJmfParam> CREATOR = new Creator<FullJmfParam>() {
        @Override
        public FullJmfParam createFromParcel(Parcel source) {
            return new FullJmfParam(source);
        }

        @Override
        public FullJmfParam[] newArray(int size) {
            return new FullJmfParam[size];
        }
    };
}
