package com.belrozo.videobox.conference.model.message;

public class ConfMessagePayload {
    public ConfMessagePayload(int a0, ZmConfNativeMsgType a1) { }
    public ConfMessagePayload() { }
}
