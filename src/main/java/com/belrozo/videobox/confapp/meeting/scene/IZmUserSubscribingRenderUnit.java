package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A render unit that shows one user's stream.
 */
public interface IZmUserSubscribingRenderUnit extends IZmRenderUnit {
    long getUserId();

    boolean startRunning(int confInstType, long userId);
}
