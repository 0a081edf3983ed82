package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * The layout of one gallery page: the view size, margins and gaps, and how many videos it holds.
 * Units are laid out in a grid of equal cells, row by row.
 */
public class ZmGalleryPageInfo {
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int minGapVertical;
    public int minGapHorizontal;
    public int viewWidth;
    public int viewHeight;
    public int videoCountInCurrentPage;

    @NonNull
    public ZmRenderUnitArea getRenderUnitAreaForIndex(int index) {
        int count = Math.max(1, videoCountInCurrentPage);
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / cols;
        int width = (viewWidth - marginLeft - marginRight - (cols - 1) * minGapHorizontal) / cols;
        int height = (viewHeight - marginTop - marginBottom - (rows - 1) * minGapVertical) / rows;
        int col = index % cols;
        int row = index / cols;
        return new ZmRenderUnitArea(marginLeft + col * (width + minGapHorizontal),
                marginTop + row * (height + minGapVertical), width, height);
    }
}
