package com.belrozo.videobox.conference.ui.view.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

/**
 * The share view of the active share page: it follows the share's live data while the page
 * observes it, and stops when the share ends.
 */
public class ZmNewShareView extends ZmBaseShareView {
    @Nullable
    private LifecycleOwner lifecycleOwner;
    private boolean inPip;

    public ZmNewShareView(@NonNull Context context) {
        super(context);
    }

    public ZmNewShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initLiveData(boolean inPip, @Nullable Activity activity, @Nullable LifecycleOwner owner) {
        this.inPip = inPip;
        lifecycleOwner = owner;
    }

    public void removeLiveData() {
        lifecycleOwner = null;
    }

    public void onPipModeChanged() {
        inPip = !inPip;
    }

    public void stop() {
        removeAllViews();
        pause();
    }
}
