// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox;

public class PollingInfo {
    public int getPollingState() { return 0; }
    public int getPollingType() { return 0; }
}
