// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;

public class GalleryLayoutMgr {
    private static final int MIN_TILE_WIDTH = 320;
    private static final int MIN_TILE_HEIGHT = 180;
    private static final GalleryLayoutMgr sInstance = new GalleryLayoutMgr();
    public static GalleryLayoutMgr getInstance() { return sInstance; }
    public int getMaxUsersPerRow() { return 0; }
    public int getPageVideoCount() { return 0; }

    /** Fills info with how many tiles of the minimum size fit in width x height with the given paddings. */
    public void calculateLayout(int width, int height, int paddingX, int paddingY, ZmGalleryLayoutInfo info) {
        int cols = Math.max(1, (width - paddingX) / (MIN_TILE_WIDTH + paddingX));
        int rows = Math.max(1, (height - paddingY) / (MIN_TILE_HEIGHT + paddingY));
        info.setCount(cols * rows);
    }
}
