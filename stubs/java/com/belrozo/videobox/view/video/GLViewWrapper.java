// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

import android.content.Context;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoRenderer;

public class GLViewWrapper {
    public GLViewWrapper(Context a0, Object a1, boolean a2, boolean a3) { }
    public GLViewWrapper() { }
    public void flush() { }
    public VideoRenderSurface getView() { return null; }
    public void pause() { }
    public void setRenderer(ZmVideoRenderer a0) { }
    public Object resume() { return null; }
    public static interface GLViewListener {
        default void beforeGLContextDestroyed(GLViewWrapper a0) { }
        default void beforeGLSurfaceDestroyed(GLViewWrapper a0) { }
        default void beforeGLViewDetachedFromWindow(GLViewWrapper a0) { }
    }
}
