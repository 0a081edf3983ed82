// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;
import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryPageInfo;

public class GalleryLayoutMgr {
    private static final int MIN_TILE_WIDTH = 320;
    private static final int MIN_TILE_HEIGHT = 180;
    private static final GalleryLayoutMgr sInstance = new GalleryLayoutMgr();
    public static GalleryLayoutMgr getInstance() { return sInstance; }
    private ZmGalleryPageInfo mPageInfo;
    /** How many tiles fit side by side on the gallery page that was set last; 1 before any. */
    public int getMaxUsersPerRow() {
        return mPageInfo == null ? 1 : Math.max(1, (mPageInfo.viewWidth - mPageInfo.minGapHorizontal) / (MIN_TILE_WIDTH + mPageInfo.minGapHorizontal));
    }

    /** The gallery page being laid out: its view size and gaps. */
    public void setPageInfo(ZmGalleryPageInfo pageInfo) { mPageInfo = pageInfo; }

    /** How many tiles fit on the gallery page that was set last; 0 before any. */
    public int getPageVideoCount() {
        if (mPageInfo == null) return 0;
        ZmGalleryLayoutInfo info = new ZmGalleryLayoutInfo();
        calculateLayout(mPageInfo.viewWidth, mPageInfo.viewHeight, mPageInfo.minGapHorizontal, mPageInfo.minGapVertical, info);
        return info.getCount();
    }

    /** Fills info with how many tiles of the minimum size fit in width x height with the given paddings. */
    public void calculateLayout(int width, int height, int paddingX, int paddingY, ZmGalleryLayoutInfo info) {
        int cols = Math.max(1, (width - paddingX) / (MIN_TILE_WIDTH + paddingX));
        int rows = Math.max(1, (height - paddingY) / (MIN_TILE_HEIGHT + paddingY));
        info.setCount(cols * rows);
    }
}
