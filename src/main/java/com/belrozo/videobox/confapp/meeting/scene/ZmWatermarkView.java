package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The watermark layer over a render view. It keeps the watermark text; with no media it draws
 * nothing.
 */
public class ZmWatermarkView extends View {
    @Nullable
    private String mWatermarkString;

    public ZmWatermarkView(@NonNull Context context) {
        super(context);
    }

    public void setWatermarkString(@Nullable String watermark) {
        mWatermarkString = watermark;
    }

    @Nullable
    public String getWatermarkString() {
        return mWatermarkString;
    }
}
