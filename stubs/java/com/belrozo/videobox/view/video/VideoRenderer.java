// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    /** What a renderer draws: a preview of the own camera, a thumbnail, a user's video or a share. */
    public enum Type {
        JoinPreview, Thumbnail, BaseVideo, BaseShare, StartPreview
    }
}
