package net.torberia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.torberia.R;

/**
 * Image view clipped to the shape of a rounded-corner drawable.
 */
public class ProfileRoundImageView extends ImageView {

    public RectF roundedBounds;
    public Paint maskPaint;
    public Paint layerPaint;
    public Drawable roundCornerDrawable;
    public android.graphics.Rect bounds;

    public ProfileRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        layerPaint = new Paint();

        roundCornerDrawable = getResources().getDrawable(R.drawable.image_round_corner_profile);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The mask drawable goes into an offscreen layer first. The image then draws in a second
        // layer with SRC_ATOP, so it only shows where the mask is opaque. restoreToCount(sc) pops
        // both layers and composites them.
        int sc = canvas.saveLayer(roundedBounds, layerPaint);

        roundCornerDrawable.setBounds(bounds);

        roundCornerDrawable.draw(canvas);

        canvas.saveLayer(roundedBounds, maskPaint, 0);

        super.onDraw(canvas);

        canvas.restoreToCount(sc);
    }

    /**
     * onDraw needs bounds and roundedBounds, so a size change must come before the first draw.
     */
    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        this.bounds = new android.graphics.Rect(0, 0, w, h);
        this.roundedBounds = new RectF(bounds);
    }
}
