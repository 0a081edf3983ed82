/*
 * Gives a view press feedback by changing its alpha from a touch listener, while leaving the
 * view's normal click handling in place.
 */
package us.zoom.androidlib.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * View helpers.
 */
public class ZmViewUtils {

    private ZmViewUtils() {
    }

    /** Dims the view while it is pressed. */
    @SuppressLint("ClickableViewAccessibility")
    public static void enableViewTouchAlphaEffect(@Nullable View view) {
        // This replaces any touch listener the view already had.
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1.0f);
                }
                // Returning false leaves the event unconsumed, so the view still gets its own
                // press and click handling.
                return false;
            }
        });
    }
}
