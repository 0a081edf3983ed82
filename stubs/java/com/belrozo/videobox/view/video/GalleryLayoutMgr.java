// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;
import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryPageInfo;

public class GalleryLayoutMgr {
    private static final int MIN_TILE_WIDTH = 320;
    private static final int MIN_TILE_HEIGHT = 180;
    private static final GalleryLayoutMgr sInstance = new GalleryLayoutMgr();
    public static GalleryLayoutMgr getInstance() { return sInstance; }
    /** How many users a row of the gallery (VideoUtils counts its pages as rows) holds: a page's tiles. */
    public int getMaxUsersPerRow() { return getPageVideoCount(); }
    private static int columns(int width, int paddingX) { return Math.max(1, (width - paddingX) / (MIN_TILE_WIDTH + paddingX)); }
    private ZmGalleryPageInfo mPageInfo;

    /** The gallery page being laid out: its view size and gaps; a page not laid out yet (no size) is not kept. */
    public void setPageInfo(ZmGalleryPageInfo pageInfo) { if (pageInfo.viewWidth > 0 && pageInfo.viewHeight > 0) mPageInfo = pageInfo; }

    /** How many tiles fit on the gallery page that was set last; before any, on the display. */
    public int getPageVideoCount() {
        ZmGalleryLayoutInfo info = new ZmGalleryLayoutInfo();
        if (mPageInfo == null) {
            DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
            calculateLayout(display.widthPixels, display.heightPixels, 0, 0, info);
        } else {
            calculateLayout(mPageInfo.viewWidth, mPageInfo.viewHeight, mPageInfo.minGapHorizontal, mPageInfo.minGapVertical, info);
        }
        return info.getCount();
    }

    /** Fills info with how many tiles of the minimum size fit in width x height with the given paddings. */
    public void calculateLayout(int width, int height, int paddingX, int paddingY, ZmGalleryLayoutInfo info) {
        int cols = columns(width, paddingX);
        int rows = Math.max(1, (height - paddingY) / (MIN_TILE_HEIGHT + paddingY));
        info.setCount(cols * rows);
    }
}
