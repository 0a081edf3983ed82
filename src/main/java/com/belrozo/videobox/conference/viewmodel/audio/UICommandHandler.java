package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

/**
 * A conference model told when the meeting screen's view mode changes. Its implementers and
 * callers use two names for it; an implementer writes one and the other leads to it.
 */
public interface UICommandHandler {
    default void onConfViewModeChanged(@NonNull ZmConfViewMode viewMode) {
        onViewModeChanged(viewMode);
    }

    default void onViewModeChanged(@NonNull ZmConfViewMode viewMode) {
        onConfViewModeChanged(viewMode);
    }
}
