// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp.meeting.reaction;

public class ZmEmojiReactionMgr {
    private static final ZmEmojiReactionMgr sInstance = new ZmEmojiReactionMgr();
    private final ZmEmojiDrawableCtrl mDrawableCtrl = new ZmEmojiDrawableCtrl();
    public static ZmEmojiReactionMgr getInstance() { return sInstance; }
    public void getVideoEmojiCtrl() { }
    public ZmEmojiDrawableCtrl getEmojiDrawableCtrl() { return mDrawableCtrl; }
}
