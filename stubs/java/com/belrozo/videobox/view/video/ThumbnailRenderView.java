// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

public class ThumbnailRenderView {
    public int getConfInstType() { return 0; }
    public long getUserId() { return 0; }
    public void setEventListener(ZmBaseThumbnailRenderView.ThumbnailClickListener a0) { }
    public void setShowShare(boolean a0) { }
    public void startRunning(int a0, long a1) { }
    public void stopRunning() { }
    public void updateLayout(boolean a0, int a1, int a2) { }
    public Object release() { return null; }
    public Object setVisibility(int a0) { return null; }
}
