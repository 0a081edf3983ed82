package com.belrozo.videobox.conference.viewmodel.audio.data;

/**
 * A request to refresh the archiving status: whether a failure is shown, and whether the archive
 * disclaimer is prompted.
 */
public class ArchiveStatusInfo {
    private final boolean needError;
    private final boolean flag;

    public ArchiveStatusInfo(boolean needError, boolean flag) {
        this.needError = needError;
        this.flag = flag;
    }

    public boolean isNeedError() {
        return needError;
    }

    public boolean getFlag() {
        return flag;
    }
}
