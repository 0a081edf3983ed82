package com.belrozo.videobox.conf.event;

import com.belrozo.videobox.conference.model.message.ConfMessageEvent;

public class ConfEventBus {
    private static final ConfEventBus sInstance = new ConfEventBus();
    public static ConfEventBus c() { return null; }
    public void getConfUIBus() { }
    public static ConfEventBus getInstance() { return sInstance; }
    public Object a(ConfMessageEvent a0) { return null; }
    public Object b() { return null; }
    public Object post(ConfMessageEvent a0) { return null; }
}
