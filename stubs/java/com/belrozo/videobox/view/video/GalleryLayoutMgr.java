// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

public class GalleryLayoutMgr {
    private static final GalleryLayoutMgr sInstance = new GalleryLayoutMgr();
    public static GalleryLayoutMgr getInstance() { return sInstance; }
    public int getMaxUsersPerRow() { return 0; }
    public int getPageVideoCount() { return 0; }
}
