package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A single render view that shows one user's stream (video or share): it remembers the user and
 * starts its unit on that user once the renderer is ready.
 */
public abstract class ZmSingleUserSubscribingView extends ZmSingleRenderView {
    private int mConfInstType;
    private long mUserId;

    public ZmSingleUserSubscribingView(@NonNull Context context) {
        super(context);
    }

    public ZmSingleUserSubscribingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleUserSubscribingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getConfInstType() {
        return mConfInstType;
    }

    public long getUserId() {
        return mUserId;
    }

    public void startRunning(final int confInstType, final long userId) {
        mConfInstType = confInstType;
        mUserId = userId;
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                if (mRenderingUnit instanceof IZmUserSubscribingRenderUnit) {
                    ((IZmUserSubscribingRenderUnit) mRenderingUnit).startRunning(confInstType, userId);
                }
            }
        });
    }
}
