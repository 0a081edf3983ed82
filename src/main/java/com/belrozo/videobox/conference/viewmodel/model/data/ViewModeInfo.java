package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

/**
 * Page index and size are fixed at construction. The three public flags can be written directly,
 * bypassing their setters.
 */
public class ViewModeInfo {
    public boolean audioMuted = false;
    public boolean connected = false;
    public boolean videoMuted = false;
    private final int pageIndex;
    private final int pageSize;
    @Nullable
    private ZmConfViewMode viewMode = null;
    @Nullable
    private String label = null;

    /**
     * No range check: a negative index or a zero page size is stored as given.
     */
    public ViewModeInfo(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isAudioMuted() {
        return this.audioMuted;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isVideoMuted() {
        return this.videoMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Nullable
    public ZmConfViewMode getViewMode() {
        return viewMode;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setViewMode(@Nullable ZmConfViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public int getPageSize() {
        return pageSize;
    }

    /*
     * The readers' names: the user model builds this from (session type, event type), labels it with the user
     * named in the tip, and sets the three flags for a non-empty batch (dismiss the shown tip), a user in the
     * waiting room (show its notice) and a verified user of an encrypted meeting (hide the toolbar).
     */
    public int getEventType() { return pageSize; }
    @Nullable
    public String getUserName() { return label; }
    public boolean shouldDismissTip() { return audioMuted; }
    public boolean shouldShowNotice() { return videoMuted; }
    public boolean isHideToolbar() { return connected; }
}
