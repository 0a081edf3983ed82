/*
 * The clip path is rebuilt from `bounds` and `cornerRadius` whenever the size or the radius
 * changes. `dispatchDraw` applies it only while the children draw. The radius comes from attribute
 * index 0 of the style, in pixels, and defaults to 0.
 */
package net.torberia.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.torberia.R;

/**
 * A {@link FrameLayout} that clips its content to a round rect.
 */
public class RoundClipFrameLayout extends FrameLayout {
    public int cornerRadius;

    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public RoundClipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundClipFrameLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundClipFrameLayout, defStyle, 0);
        // first attribute: corner radius
        cornerRadius = a.getDimensionPixelSize(0, 0);
        // The typed array must be recycled after the radius is read.
        a.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after the
        // children.
        int save = canvas.save();

        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers the whole view, so with radius 0 the path is a plain rectangle.
        bounds.set(0, 0, w, h);
        updateClipPath();
    }

    /**
     * Sets the view's corner radius.
     */
    public void setCornerRadius(int px) {
        // An unchanged radius causes no rebuild and no redraw.
        if (cornerRadius != px) {
            cornerRadius = px;
            updateClipPath();
            invalidate();
        }
    }

    /**
     * Must run after any change to `bounds` or `cornerRadius`, because `dispatchDraw` only reads
     * the cached path.
     */
    public final void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }
}
