package com.belrozo.videobox.confapp.meeting.scene;

/**
 * Lifecycle states of a render view.
 */
public enum RenderStatus {
    Initialized,
    Ready,
    Released,
    Releasing,
    Running,
    UnInitialized;
}
