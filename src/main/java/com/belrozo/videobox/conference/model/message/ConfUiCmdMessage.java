package com.belrozo.videobox.conference.model.message;

public class ConfUiCmdMessage {
    public ConfUiCmdMessage(int a0, ZmConfUICmdType a1) { }
    public ConfUiCmdMessage(Object a0, ZmConfUICmdType a1) { }
    public ConfUiCmdMessage() { }
}
