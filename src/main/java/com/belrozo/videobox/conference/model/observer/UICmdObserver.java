package com.belrozo.videobox.conference.model.observer;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.handler.ConfUICmdHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.Set;

/**
 * UI-command counterpart of InnerMsgObserver. The handler argument names the subscriber whose
 * types changed, and the set variants report a batch of types in one call.
 */
public interface UICmdObserver {

    /**
     * 通知有新的 ui message type 被订阅
     *
     * @param handler   通知消息来的 handler
     * @param uiCmdType 新的被订阅的 ui message type
     */
    void onTypeAdded(@NonNull ConfUICmdHandler handler, @NonNull ZmConfUICmdType uiCmdType);

    /**
     * 通知有 ui message type 不再被订阅
     *
     * @param handler   通知消息来的 handler
     * @param uiCmdType 不再被订阅的 ui message type
     */
    void onTypeRemoved(@NonNull ConfUICmdHandler handler, @NonNull ZmConfUICmdType uiCmdType);

    /**
     * 通知有新的 ui message type 被订阅
     *
     * @param handler    通知消息来的 handler
     * @param uiCmdTypes 新的被订阅的 ui message types
     */
    void onTypesAdded(@NonNull ConfUICmdHandler handler, @NonNull Set<ZmConfUICmdType> uiCmdTypes);

    /**
     * 通知有 ui message type 不再被订阅
     *
     * @param handler    通知消息来的 handler
     * @param uiCmdTypes 不再被订阅的 ui message types
     */
    void onTypesRemoved(@NonNull ConfUICmdHandler handler, @NonNull Set<ZmConfUICmdType> uiCmdTypes);
}
