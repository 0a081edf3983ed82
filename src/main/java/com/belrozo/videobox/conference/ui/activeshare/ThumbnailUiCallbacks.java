package com.belrozo.videobox.conference.ui.activeshare;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.sink.ThumbnailUi;
import com.belrozo.videobox.conference.viewmodel.model.sink.ThumbnailUiHolder;

import java.util.List;

/**
 * The thumbnail slot a page hands to its scene: each call goes on to the thumbnail UI set as its
 * target, and is dropped while none is set.
 */
public class ThumbnailUiCallbacks<V> extends ThumbnailUiHolder<ThumbnailUi, V> {
    @Override
    public void restart() {
        ThumbnailUi ui = getTarget();
        if (ui != null) {
            ui.restart();
        }
    }

    @Override
    public void setUserId(int confInstType, long userId, boolean isShareView) {
        ThumbnailUi ui = getTarget();
        if (ui != null) {
            ui.setUserId(confInstType, userId, isShareView);
        }
    }

    @Override
    public void setUserList(@NonNull List<RenderOperationValue> renderOperationValue) {
        ThumbnailUi ui = getTarget();
        if (ui != null) {
            ui.setUserList(renderOperationValue);
        }
    }

    @Override
    public void stopRender(boolean isPause) {
        ThumbnailUi ui = getTarget();
        if (ui != null) {
            ui.stopRender(isPause);
        }
    }

    @Override
    public void release() {
        ThumbnailUi ui = getTarget();
        if (ui != null) {
            ui.release();
        }
    }
}
