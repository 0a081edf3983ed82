package com.belrozo.videobox.conference.model.handler;

public class ConfInnerMsgHandler {
}
