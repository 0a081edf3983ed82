/*
 * Immutable record of a non-null bid string and an optional master name, exposed only through
 * getters and toString.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoStartRequestUiInfo {
    @NonNull
    private final String bid;
    @Nullable
    private final String masterName;

    public BoStartRequestUiInfo(@NonNull String bid, @Nullable String masterName) {
        this.bid = bid;
        this.masterName = masterName;
    }

    @NonNull
    public String getBid() {
        return this.bid;
    }

    @Nullable
    public String getMasterName() {
        return this.masterName;
    }

    /**
     * Both values are quoted. A null master name appears as 'null', since StringBuilder appends
     * that word for a null String.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmBoStartRequestUIInfo{bid='");
        sb.append(this.bid);
        sb.append('\'');
        sb.append(", masterName='");
        sb.append(this.masterName);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
