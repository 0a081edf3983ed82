/*
 * Wraps a platform GestureDetector and passes confirmed single taps and double taps, with their
 * coordinates, to a listener that can be swapped or cleared at any time. The owning view must
 * forward each touch event through onTouchEvent, or nothing is reported.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tells a view's listener about single and double taps.
 */
public class ZmGestureDetector {

    public interface IZmOnGestureListener {
        void onClick(float x, float y);

        void onDoubleClick(float x, float y);
    }

    /** A listener that does nothing; subclasses override what they need. */
    public static class SimpleZmOnGestureListener implements IZmOnGestureListener {
        @Override
        public void onClick(float x, float y) {
        }

        @Override
        public void onDoubleClick(float x, float y) {
        }
    }

    @NonNull
    private final GestureDetector mDetector;
    @Nullable
    private IZmOnGestureListener mListener;

    public ZmGestureDetector(@NonNull Context context) {
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Claiming every down event makes the detector return true, so the view keeps getting
            // the rest of the gesture it needs to recognise taps.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // never also reports a click.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleClick(e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnGestureListener(@Nullable IZmOnGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }
}
