/*
 * Immutable recording status built from five flags. isRecordingActive derives a combined answer
 * from three of them.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

public class RecordStatusInfo {
    private final boolean cmrInConnecting;
    private final boolean cmrPaused;
    private final boolean curUserRecording;
    private final boolean hostOnlyCmrEnabled;
    private final boolean othersRecording;

    /**
     * Parameter order is curUserRecording, othersRecording, cmrInConnecting, cmrPaused,
     * hostOnlyCmrEnabled. This differs from the field declaration order, so callers must follow
     * it.
     */
    public RecordStatusInfo(boolean curUserRecording, boolean othersRecording, boolean cmrInConnecting, boolean cmrPaused, boolean hostOnlyCmrEnabled) {
        this.curUserRecording = curUserRecording;
        this.othersRecording = othersRecording;
        this.cmrInConnecting = cmrInConnecting;
        this.cmrPaused = cmrPaused;
        this.hostOnlyCmrEnabled = hostOnlyCmrEnabled;
    }

    public boolean isCmrInConnecting() {
        return this.cmrInConnecting;
    }

    public boolean isCmrPaused() {
        return this.cmrPaused;
    }

    public boolean isCurUserRecording() {
        return this.curUserRecording;
    }

    public boolean isHostOnlyCmrEnabled() {
        return this.hostOnlyCmrEnabled;
    }

    public boolean isOthersRecording() {
        return this.othersRecording;
    }

    /**
     * True whenever the current user is recording. Otherwise others recording counts only while
     * hostOnlyCmrEnabled is false. For example, cur=false, others=true, hostOnly=false gives true,
     * and the same with hostOnly=true gives false. The connecting and paused flags never affect
     * the result.
     */
    public boolean isRecordingActive() {
        boolean recording = this.curUserRecording;
        if (recording) {
            return true;
        }
        if (!this.hostOnlyCmrEnabled) {
            // Recording is already false at this point, so this reduces to othersRecording.
            return recording || this.othersRecording;
        }
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmRecordStatusInfo{isCurUserRecording=");
        sb.append(this.curUserRecording);
        sb.append(", isOthersRecording=");
        sb.append(this.othersRecording);
        sb.append(", isCMRInConnecting=");
        sb.append(this.cmrInConnecting);
        sb.append(", isCMRPaused=");
        sb.append(this.cmrPaused);
        sb.append(", isHostOnlyCMREnabled=");
        sb.append(this.hostOnlyCmrEnabled);
        sb.append('}');
        return sb.toString();
    }
}
