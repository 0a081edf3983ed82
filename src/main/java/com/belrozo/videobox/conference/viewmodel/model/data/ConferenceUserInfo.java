/*
 * Mutable snapshot of one participant: an optional name, an int user id, and muted and video
 * flags.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

public class ConferenceUserInfo {
    /**
     * The fields are public, so callers may change muted and videoOn directly. Unlike name and
     * userId, these two have no setters.
     */
    public boolean muted;

    @Nullable
    public String name;

    public int userId;
    public boolean videoOn;

    public ConferenceUserInfo(@Nullable String name, int userId, boolean muted, boolean videoOn) {
        this.name = name;
        this.userId = userId;
        this.muted = muted;
        this.videoOn = videoOn;
    }

    public int getUserId() {
        return this.userId;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isVideoOn() {
        return this.videoOn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }
}
