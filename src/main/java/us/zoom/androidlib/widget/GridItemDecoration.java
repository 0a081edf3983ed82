/*
 * Lays out and paints the gaps of a RecyclerView grid. getItemOffsets reserves the space around
 * each cell, and onDraw fills that space with the paint color beneath the items. Both use
 * spanCount and isLastRow to find the column and the last row. The Builder takes the gaps in dp
 * and turns them into pixels once, when it builds the decoration.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, filled with a color; the line under the last row is drawn only
 * when asked.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Width in pixels of the vertical gap between two neighboring columns.
     */
    private final int mHorizontalSpan;
    private final int mVerticalSpan;
    private final boolean mShowLastLine;
    @NonNull
    private final Paint mPaint = new Paint();

    private GridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        mHorizontalSpan = horizontalSpan;
        mVerticalSpan = verticalSpan;
        mShowLastLine = showLastLine;
        mPaint.setColor(color);
    }

    /**
     * Anything other than a GridLayoutManager is treated as a single column.
     */
    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /**
     * The last row holds count % spanCount items, or a full row when that remainder is 0. Example:
     * 7 items in 3 columns start the last row at 6; 6 items start it at 3.
     */
    private boolean isLastRow(int position, int count, int spanCount) {
        int lastRowStart = count - (count % spanCount == 0 ? spanCount : count % spanCount);
        return position >= lastRowStart;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        int count = state.getItemCount();
        // The column is taken as position modulo span count, which matches the layout only while
        // each item fills one span.
        int column = position % spanCount;
        // The gap is split so that every cell gives up the same width and neighbors together leave
        // exactly mHorizontalSpan. Example with a span of 30 and 3 columns: the left/right offsets
        // are 0/20, 10/10 and 20/0, which gives gaps of 30 and cells that each lose 20.
        outRect.left = column * mHorizontalSpan / spanCount;
        outRect.right = mHorizontalSpan - (column + 1) * mHorizontalSpan / spanCount;
        outRect.bottom = (!isLastRow(position, count, spanCount) || mShowLastLine) ? mVerticalSpan : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Since the next cell's left offset plus this cell's right offset equals
            // mHorizontalSpan, this rectangle exactly covers the gap to its right. The last column
            // has no right gap.
            if (position % spanCount != spanCount - 1) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mHorizontalSpan,
                        child.getBottom(), mPaint);
            }
            if (isLastRow(position, count, spanCount) && !mShowLastLine) {
                continue;
            }
            // The line runs on past the right edge by mHorizontalSpan, so it also fills the corner
            // where a vertical and a horizontal gap cross.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mHorizontalSpan,
                    child.getBottom() + mVerticalSpan, mPaint);
        }
    }

    public static class Builder {
        @NonNull
        private final Context mContext;
        private float mHorizontalSpanDp;
        private float mVerticalSpanDp;
        /**
         * Left at 0 unless setColorResource is called, which paints the gaps fully transparent.
         */
        private int mColor;
        /**
         * By default the line under the last row is shown.
         */
        private boolean mShowLastLine = true;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public Builder setHorizontalSpan(float dp) {
            mHorizontalSpanDp = dp;
            return this;
        }

        public Builder setVerticalSpan(float dp) {
            mVerticalSpanDp = dp;
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            mShowLastLine = show;
            return this;
        }

        @NonNull
        public GridItemDecoration build() {
            // Rounds to the nearest pixel. Example: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
            // which becomes 3 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            return new GridItemDecoration((int) (mHorizontalSpanDp * density + 0.5f),
                    (int) (mVerticalSpanDp * density + 0.5f), mColor, mShowLastLine);
        }
    }
}
