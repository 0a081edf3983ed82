// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp;

public class CmmConfAppMgr {
    public boolean canShow() { return false; }
    public boolean isConfAppListUpdated() { return false; }
    public static boolean prepareForAnalysis(boolean a0) { return false; }
    public boolean requestConfAppList() { return false; }
    public void setTipShowed(boolean a0) { }
    public static class ConfAppItemHelper {
        public CmmConfAppMgr.ConfAppItemHelper getConfAppItem() { return null; }
        public long getId() { return 0; }
        public void setIconLocalPath(String a0) { }
        public void setLoadingLearnMoreLink(boolean a0) { }
    }
}
