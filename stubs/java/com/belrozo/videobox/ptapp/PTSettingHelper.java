// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class PTSettingHelper {
    public static boolean isAskLeavingEnabled() { return false; }
}
