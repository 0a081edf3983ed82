package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tip: a rounded box with a border and shadow, placed by its ZMTipLayer next to an anchor view
 * (below it, or above it for side 3) or at a gravity of the layer.
 */
public class ZMTip extends FrameLayout {
    /** Side of the anchor the tip is put on. */
    public static final int SIDE_BELOW = 1;
    public static final int SIDE_ABOVE = 3;

    public interface OnTipDismissListener {
        void onTipDismiss(@NonNull ZMTip tip);
    }

    @NonNull
    private final GradientDrawable mBackground = new GradientDrawable();
    @Nullable
    private View mAnchor;
    private int mAnchorSide = SIDE_BELOW;
    private int mLayoutGravity = -1;
    private int mLayoutOffset;
    @AnimRes
    private int mEnterAnimation;
    private int mBorderColor;
    private int mShadowRadius;
    @Nullable
    private OnTipDismissListener mDismissListener;

    public ZMTip(@NonNull Context context) {
        super(context);
        mBackground.setColor(0xFFFFFFFF);
        setBackground(mBackground);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        mBackground.setStroke(1, color);
        invalidate();
    }

    public void setCornerArcSize(int radius) {
        mBackground.setCornerRadius(radius);
        invalidate();
    }

    public void setShadowColor(int color) {
        setShadow(getElevationShadowRadius(), 0, 0, color);
    }

    /** A shadow of the radius; the offset and color are kept by the platform elevation. */
    public void setShadow(int radius, int dx, int dy, int color) {
        mShadowRadius = radius;
        setElevation(color == 0 ? 0 : radius);
    }

    private int getElevationShadowRadius() {
        int elevation = (int) getElevation();
        return elevation != 0 ? elevation : mShadowRadius;
    }

    public void setAnchor(@Nullable View anchor, int side) {
        mAnchor = anchor;
        mAnchorSide = side;
        requestLayout();
    }

    @Nullable
    public View getAnchor() {
        return mAnchor;
    }

    public int getAnchorSide() {
        return mAnchorSide;
    }

    /** Places the tip at the gravity of its layer, moved by offset pixels away from that edge. */
    public void setLayoutGravity(int gravity, int offset) {
        mLayoutGravity = gravity;
        mLayoutOffset = offset;
        requestLayout();
    }

    public int getLayoutGravity() {
        return mLayoutGravity;
    }

    public int getLayoutOffset() {
        return mLayoutOffset;
    }

    public void setEnterAnimation(@AnimRes int animRes) {
        mEnterAnimation = animRes;
    }

    public void setOnTipDismissListener(@Nullable OnTipDismissListener listener) {
        mDismissListener = listener;
    }

    /** Asks the owner to close the tip. */
    public void dismiss() {
        if (mDismissListener != null) {
            mDismissListener.onTipDismiss(this);
        } else if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnterAnimation != 0) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), mEnterAnimation));
        }
    }
}
