package com.belrozo.videobox.conference.model.message;

public class ConfInnerMessage<T> {
    public T getData() { return null; }
    public ZmConfInnerMsgType getType() { return null; }
}
