package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.NonNull;

/**
 * The self-preview of a page: it follows the camera's rotation and is started and stopped by the
 * scene.
 */
public interface UserVideoUi {
    void onMyVideoRotationChanged(int angle);

    void startRunning(@NonNull String tag);

    void stopRunning(boolean releaseVideo);
}
