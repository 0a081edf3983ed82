package com.belrozo.videobox.conference.model.observer;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.handler.ConfInnerMsgHandler;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

import java.util.Set;

/**
 * Receives inner-message subscription changes. InnerMsgNode implements it and relays each change
 * to its parent under its own handler, so the handler argument is the child that changed, not
 * necessarily the original subscriber.
 */
public interface InnerMsgObserver {

    /**
     * 通知有新的 inner message type 被订阅
     *
     * @param handler   通知消息来的 handler
     * @param msgType 新的被订阅的 inner message type
     */
    void onTypeAdded(@NonNull ConfInnerMsgHandler handler, @NonNull ZmConfInnerMsgType msgType);

    /**
     * 通知有 inner message type 不再被订阅
     *
     * @param handler   通知消息来的 handler
     * @param msgType 不再被订阅的 inner message type
     */
    void onTypeRemoved(@NonNull ConfInnerMsgHandler handler, @NonNull ZmConfInnerMsgType msgType);

    /**
     * 通知有新的 inner message type 被订阅
     *
     * @param handler   通知消息来的 handler
     * @param msgTypes 新的被订阅的 inner message types
     */
    void onTypesAdded(@NonNull ConfInnerMsgHandler handler, @NonNull Set<ZmConfInnerMsgType> msgTypes);

    /**
     * 通知有 inner message type 不再被订阅
     *
     * @param handler   通知消息来的 handler
     * @param msgTypes 不再被订阅的 inner message type
     */
    void onTypesRemoved(@NonNull ConfInnerMsgHandler handler, @NonNull Set<ZmConfInnerMsgType> msgTypes);
}
