package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * A render unit that shows the local camera.
 */
public interface IZmCameraSubscribingRenderUnit extends IZmRenderUnit {
    boolean startRunning(@NonNull String rotationFrom);

    void onMyVideoRotationChanged(int myRotation);
}
