package com.belrozo.videobox.conference.model.observer;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.handler.ConfSessionHandler;

/**
 * Told when a ConfSessionHandler joins or leaves a handler list handed out by the observer
 * providers.
 */
public interface HandlerObserver {

    /**
     * 通知有 handler 加入
     *
     * @param handler 加入的 handler
     */
    void onHandlerAdded(@NonNull ConfSessionHandler handler);

    /**
     * 通知有 handler 移除
     *
     * @param handler 移除的 handler
     */
    void onHandlerRemoved(@NonNull ConfSessionHandler handler);
}
