package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

/**
 * A render view that lays itself out again when a user's video size changes.
 */
public interface ParticipantRefreshView {
    void onVideoDataSizeChanged();
}
