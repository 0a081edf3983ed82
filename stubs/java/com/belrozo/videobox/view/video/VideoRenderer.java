// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    /** What a renderer draws: the join preview, the floating thumbnail, a main video or share, the start preview. */
    public enum Type {
        JoinPreview, Thumbnail, BaseVideo, BaseShare, StartPreview
    }
}
