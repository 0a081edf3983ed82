/*
 * Immutable record pairing a possibly null BOObject with a long master node id. Both are exposed
 * through getters and a debug toString.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.BOObject;

public class BoStartRequestInfo {
    @Nullable
    private final BOObject boSession;
    private final long masterNodeId;

    public BoStartRequestInfo(@Nullable BOObject boObject, long masterNodeId) {
        this.boSession = boObject;
        this.masterNodeId = masterNodeId;
    }

    @Nullable
    public BOObject getBoSession() {
        return this.boSession;
    }

    public long getMasterNodeId() {
        return this.masterNodeId;
    }

    /**
     * A null session prints as the text "null", because StringBuilder.append(Object) writes that
     * word for a null reference.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BOStartRequestInfo{boSession=");
        sb.append(this.boSession);
        sb.append(", masterNodeId=");
        sb.append(this.masterNodeId);
        sb.append('}');
        return sb.toString();
    }
}
