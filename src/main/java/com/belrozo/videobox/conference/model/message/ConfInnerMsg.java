package com.belrozo.videobox.conference.model.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The same inner message as ConfInnerMessage, read through getMsgType.
 */
public class ConfInnerMsg<T> extends ConfInnerMessage<T> {
    public ConfInnerMsg(@NonNull ZmConfInnerMsgType msgType, @Nullable T data) { super(msgType, data); }

    @NonNull
    public ZmConfInnerMsgType getMsgType() { return getType(); }
}
