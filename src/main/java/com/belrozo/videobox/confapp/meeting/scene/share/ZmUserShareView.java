package com.belrozo.videobox.confapp.meeting.scene.share;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;

/**
 * Shows the shared screen of one user.
 */
public class ZmUserShareView extends ZmSingleUserSubscribingView {

    public interface IOnClickListener {
        void onClick(float x, float y);

        void onDoubleClick(float x, float y);
    }

    @Nullable
    private IOnClickListener mOnClickListener;

    public ZmUserShareView(@NonNull Context context) {
        super(context);
    }

    public ZmUserShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmUserShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderUnit(int groupIndex, int width, int height) {
        return new ZmUserShareRenderUnit(width, height);
    }

    public void setOnClickListener(@Nullable IOnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * The share is drawn unscaled over the whole view, so view points are share points.
     */
    @NonNull
    public PointF transformTouchPoint(float x, float y) {
        return new PointF(x, y);
    }

    public boolean canScroll(boolean left) {
        return false;
    }
}
