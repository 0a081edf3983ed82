// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp.meeting.reaction;

public class ZmEmojiReactionMgr {
    private static final ZmEmojiReactionMgr sInstance = new ZmEmojiReactionMgr();
    public static ZmEmojiReactionMgr getInstance() { return sInstance; }
    public void getVideoEmojiCtrl() { }
    public Object getEmojiDrawableCtrl() { return null; }
}
