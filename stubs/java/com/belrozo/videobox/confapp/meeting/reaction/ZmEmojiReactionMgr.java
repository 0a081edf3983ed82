// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.meeting.reaction;

public class ZmEmojiReactionMgr {
    private static final ZmEmojiReactionMgr sInstance = new ZmEmojiReactionMgr();
    private final ZmEmojiDrawableCtrl mDrawableCtrl = new ZmEmojiDrawableCtrl();
    public static ZmEmojiReactionMgr getInstance() { return sInstance; }
    private final VideoEmojiCtrl mVideoEmojiCtrl = new VideoEmojiCtrl();
    public VideoEmojiCtrl getVideoEmojiCtrl() { return mVideoEmojiCtrl; }

    /** The reactions shown on the video tiles: with no peers and no media, none is sent or received. */
    public static class VideoEmojiCtrl {
        public void dispatchEmojiReactionEvent(com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo info) { }
    }
    public ZmEmojiDrawableCtrl getEmojiDrawableCtrl() { return mDrawableCtrl; }
}
