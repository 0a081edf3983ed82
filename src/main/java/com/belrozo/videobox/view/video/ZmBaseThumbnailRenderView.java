package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;

/**
 * The small floating view over the meeting: one user's video, or the share when set to show it.
 * A click on it goes to its listener.
 */
public abstract class ZmBaseThumbnailRenderView extends ZmSingleUserSubscribingView {
    private boolean mShowShare;

    public ZmBaseThumbnailRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmBaseThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    public void setShowShare(boolean showShare) {
        mShowShare = showShare;
    }

    public void updateLayout(boolean animate, int width, int height) {
        refreshLayout();
    }

    public void setEventListener(@Nullable final ThumbnailClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface ThumbnailClickListener {
        void onClick();
    }
}
