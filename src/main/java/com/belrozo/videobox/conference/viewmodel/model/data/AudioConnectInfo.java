/*
 * Immutable pair of an integer audio connection type and a non-null name, with toString rendering
 * both for logs.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

public class AudioConnectInfo {
    private final int audioConnectType;
    @NonNull
    private final String name;

    public AudioConnectInfo(int audioConnectType, @NonNull String name) {
        this.audioConnectType = audioConnectType;
        this.name = name;
    }

    public int getAudioConnectType() {
        return this.audioConnectType;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    /**
     * The name is wrapped in single quotes in the output. For example, type 2 with name "Phone"
     * ends in "=2, name='Phone'}".
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmAudioConnectInfo{mAudioConnectType=");
        sb.append(this.audioConnectType);
        sb.append(", name='");
        sb.append(this.name);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
