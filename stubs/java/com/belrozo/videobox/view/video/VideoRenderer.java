// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    public static class Type {
        public Object name() { return null; }
        public static class JoinPreview {
        }
        public static class Thumbnail {
        }
        public static class BaseVideo {
        }
        public static class BaseShare {
        }
        public static class StartPreview {
        }
    }
}
