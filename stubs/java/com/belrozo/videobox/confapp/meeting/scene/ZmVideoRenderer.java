// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.meeting.scene;

import com.belrozo.videobox.view.video.GLViewWrapper;
import com.belrozo.videobox.view.video.VideoRenderer;

public class ZmVideoRenderer {
    public ZmVideoRenderer(Object a0, GLViewWrapper a1, VideoRenderer.Type a2, int a3) { }
    public ZmVideoRenderer() { }
    public void clearCachedTasks() { }
    public boolean isSurfaceReady() { return false; }
    public void requestRenderContinuously() { }
    public void runOnRendererInited(Runnable a0) { }
    public void stopRequestRender() { }
    public Object release() { return null; }
}
