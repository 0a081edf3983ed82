package com.belrozo.videobox.confstatus.data.inst;

public class ConfStateHolder {
    private static final ConfStateHolder sInstance = new ConfStateHolder();
    public static ConfStateHolder getInstance() { return sInstance; }
    public Object getSpeakerInfo() { return null; }
}
