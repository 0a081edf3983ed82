package com.belrozo.videobox.conference.model.handler;

import com.belrozo.videobox.conference.model.message.ConfInnerMsg;

public class ConfInnerMsgHandler2<T> {
    public ConfInnerMsgHandler2(Object a0) { }
    public ConfInnerMsgHandler2() { }
    public <T> boolean handleInnerMsg(ConfInnerMsg<T> a0) { return false; }
}
