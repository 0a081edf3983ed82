package com.belrozo.videobox.conference.model.message;

import com.belrozo.videobox.conference.model.data.announce.AnnounceText;

public class ConfInnerMessage<T> {
    public ConfInnerMessage(ZmConfInnerMsgType a0, AnnounceText a1) { }
    public ConfInnerMessage() { }
    public T getData() { return null; }
    public ZmConfInnerMsgType getType() { return null; }
}
