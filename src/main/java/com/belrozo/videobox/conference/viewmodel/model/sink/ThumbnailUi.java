/*
 * Contract for a thumbnail view that can show either a user's video or a share.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;

import java.util.List;

public interface ThumbnailUi extends ViewControl {

    @Override
    void restart();

    /**
     * In ThumbnailViewProxy, isShareView decides whether the new identity goes to the share
     * handler or the video handler.
     */
    void setUserId(int confInstType, long userId, boolean isShareView);

    @Override
    void setUserList(@NonNull List<RenderOperationValue> renderOperationValue);

    @Override
    void stopRender(boolean isPause);

    @Override
    void release();
}
