package com.belrozo.videobox.conference.model.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmUISessionType;

/**
 * Session-scoped lookup of observers. Only the command and message observers vary by UI session
 * type. Any getter may return null.
 */
public interface SessionObserverProvider {

    /**
     * 获取 SessionScoped 的 UI command 订阅的通知器
     *
     * @param uiSessionType 所在的 UI 类型
     * @return UI command 订阅的通知器
     */
    @Nullable
    UICmdObserver getUICmdObserver(@NonNull ZmUISessionType uiSessionType);

    /**
     * 获取 SessionScoped 的 inner message 订阅的通知器
     *
     * @param uiSessionType 所在的 UI 类型
     * @return inner message 订阅的通知器
     */
    @Nullable
    InnerMsgObserver getInnerMsgObserver(@NonNull ZmUISessionType uiSessionType);

    /**
     * 获取 Handlers 的修改通知器
     *
     * @return Handlers 的修改通知器
     */
    @Nullable
    HandlerObserver getHandlerObserver();
}
