package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

/**
 * Shows the video of the active speaker over the whole view.
 */
public class ZmActiveUserVideoView extends ZmSingleUserSubscribingView {

    public interface VideoClickListener {
        void onClick(float x, float y);

        void onDoubleClick(float x, float y);
    }

    @Nullable
    private VideoClickListener mVideoClickListener;

    public ZmActiveUserVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmActiveUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmActiveUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderUnit(int groupIndex, int width, int height) {
        return new ZmUserVideoRenderUnit(groupIndex, width, height);
    }

    public void setOnClickListener(@Nullable VideoClickListener listener) {
        mVideoClickListener = listener;
    }

    @NonNull
    public PointF transformTouchPoint(float x, float y) {
        return new PointF(x, y);
    }

    public boolean canScroll(boolean left) {
        return false;
    }
}
