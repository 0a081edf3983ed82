package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A full size layout that tells when the soft keyboard opens or closes: the keyboard shrinks the
 * window, so a height drop of more than a quarter of the old height means it opened.
 */
public class ZMKeyboardDetector extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClosed();
    }

    @Nullable
    private KeyboardListener mListener;
    private boolean mKeyboardOpen;

    public ZMKeyboardDetector(@NonNull Context context) {
        super(context);
    }

    public ZMKeyboardDetector(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(@Nullable KeyboardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        if (!mKeyboardOpen && h < oldh * 3 / 4) {
            mKeyboardOpen = true;
            if (mListener != null) {
                mListener.onKeyboardOpen();
            }
        } else if (mKeyboardOpen && h > oldh * 4 / 3) {
            mKeyboardOpen = false;
            if (mListener != null) {
                mListener.onKeyboardClosed();
            }
        }
    }
}
