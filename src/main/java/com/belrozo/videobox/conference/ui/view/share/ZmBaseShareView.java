package com.belrozo.videobox.conference.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view that shows shared content other than a screen (a web page, a whiteboard); it is
 * paused with its page.
 */
public class ZmBaseShareView extends FrameLayout {
    private boolean paused;

    public ZmBaseShareView(@NonNull Context context) {
        super(context);
    }

    public ZmBaseShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
