package com.belrozo.videobox.conference.model.message;

public class ConfInnerMsg<T> {
    public ConfInnerMsg(ZmConfInnerMsgType a0, Object a1) { }
    public ConfInnerMsg() { }
    public T getData() { return null; }
    public ZmConfInnerMsgType getMsgType() { return null; }
}
