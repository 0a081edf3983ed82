package com.belrozo.videobox.common.process;

import androidx.annotation.NonNull;

/**
 * A timed tip to show: its text, how long it stays (ms) and whether the toolbar is shown (the tip
 * then sits above it).
 */
public class ToastTipInfo {
    @NonNull
    private final String tip;
    private final long duration;
    private final boolean toolbarShown;

    public ToastTipInfo(@NonNull String tip, long duration, boolean toolbarShown) {
        this.tip = tip;
        this.duration = duration;
        this.toolbarShown = toolbarShown;
    }

    @NonNull
    public String getTip() {
        return tip;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isToolbarShown() {
        return toolbarShown;
    }
}
