package com.belrozo.videobox.conference.model.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmUISessionType;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Activity-scoped counterpart of SessionObserverProvider, offering the same three observers looked
 * up per activity. Every getter may return null, so callers must check before notifying.
 */
public interface ActivityObserverProvider {

    /**
     * 获取 ActivityScoped 的 UI command 的订阅通知对象
     *
     * @param activity 所在的 Activity
     * @param uiSessionType 所在的 UI 类型
     * @return UI command 的订阅通知对象
     */
    @Nullable
    UICmdObserver getUICmdObserver(@NonNull ZMActivity activity, @NonNull ZmUISessionType uiSessionType);

    /**
     * 获取 ActivityScoped 的 inner message 的订阅通知对象
     *
     * @param activity 所在的 Activity
     * @param uiSessionType 所在的 UI 类型
     * @return inner message 的订阅通知对象
     */
    @Nullable
    InnerMsgObserver getInnerMsgObserver(@NonNull ZMActivity activity, @NonNull ZmUISessionType uiSessionType);

    /**
     * 获取 Activity 的 Handler 列表修改通知对象
     *
     * @param activity 所在的 Activity
     * @return Activity 的 Handler 列表修改通知对象
     */
    @Nullable
    HandlerObserver getHandlerObserver(@NonNull ZMActivity activity);
}
