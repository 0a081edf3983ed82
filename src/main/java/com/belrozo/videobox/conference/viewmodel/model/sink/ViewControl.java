/*
 * Package-private base contract of four release, stop, user-list and restart calls, shared by the
 * thumbnail and user-view interfaces.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;

import java.util.List;

interface ViewControl {
    void release();
    void stopRender(boolean isPause);
    void setUserList(@NonNull List<RenderOperationValue> renderOperationValue);
    void restart();
}
