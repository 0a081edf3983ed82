// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp.bo;

import java.util.List;

public class BOUI {
    private static final BOUI sInstance = new BOUI();
    public void addListener(BOUI.SimpleBOUIListener a0) { }
    public static BOUI getInstance() { return sInstance; }
    public void removeListener(BOUI.SimpleBOUIListener a0) { }
    public static class SimpleBOUIListener {
        public void OnBOTitleChangedWhenStarted(List<String> a0) { }
    }
}
