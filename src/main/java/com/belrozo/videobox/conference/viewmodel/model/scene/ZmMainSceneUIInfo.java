package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the main scene shows: 1 the active speaker's video, 2 a share, 3 a shared video, 4 the
 * gallery in its secondary mode, 5 the immersive view, 6 and 7 other main contents; with its data.
 */
public class ZmMainSceneUIInfo<T> {
    private final int mainSceneType;
    @Nullable
    private final T data;

    public ZmMainSceneUIInfo(int mainSceneType, @Nullable T data) {
        this.mainSceneType = mainSceneType;
        this.data = data;
    }

    public int getMainSceneType() {
        return mainSceneType;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmMainSceneUIInfo{mainSceneType=" + mainSceneType + ", data=" + data + '}';
    }
}
