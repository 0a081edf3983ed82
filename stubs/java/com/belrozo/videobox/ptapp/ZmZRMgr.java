// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.ptapp;

public class ZmZRMgr {
    private static final ZmZRMgr sInstance = new ZmZRMgr();
    public static ZmZRMgr getInstance() { return sInstance; }
    public boolean hasPairedZRInfo() { return false; }
}
