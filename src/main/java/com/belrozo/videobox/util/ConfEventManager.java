package com.belrozo.videobox.util;

public class ConfEventManager {
    private static final ConfEventManager sInstance = new ConfEventManager();
    public void addListener(ConfEventManager.ConfEventListener a0) { }
    public static ConfEventManager getInstance() { return sInstance; }
    public void removeListener(ConfEventManager.ConfEventListener a0) { }
    public static class ConfEventListener {
        public void beforeConfCleanedUp() { }
    }
}
