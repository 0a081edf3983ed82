package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The waiting room screen, where a participant waits until the host admits them.
 */
public class WaitingRoomView extends FrameLayout {
    public WaitingRoomView(@NonNull Context context) {
        super(context);
    }

    public WaitingRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
