// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.ptapp;

public class AutoLogoffChecker {
    private static final AutoLogoffChecker sInstance = new AutoLogoffChecker();
    public static AutoLogoffChecker getInstance() { return sInstance; }
    public void onUserActivityOnUI() { }
    public static class LogOffAlertCallback {
        public void clickLater() { }
        public void clickSignIn() { }
    }
}
