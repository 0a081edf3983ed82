// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    /** What a renderer draws. */
    public enum Type {
        JoinPreview, Thumbnail, BaseVideo, BaseShare, StartPreview
    }
}
