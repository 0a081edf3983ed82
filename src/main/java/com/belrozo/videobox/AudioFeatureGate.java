package com.belrozo.videobox;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;

/**
 * The in-meeting features (toolbar, audio, meeting view) are on while the engine's meeting is
 * connected.
 */
public class AudioFeatureGate {
    public static boolean isAudioAllowed() { return isEnabled(); }
    public static boolean isAudioFeatureEnabled() { return isEnabled(); }
    public static boolean isEnabled() { return ConfMgr.getConfInst().isConfConnected(); }
}
