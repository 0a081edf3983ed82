package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A render unit that shows one user's video.
 */
public interface IZmVideoRenderUnit extends IZmUserSubscribingRenderUnit {
}
