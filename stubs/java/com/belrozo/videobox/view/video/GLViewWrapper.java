// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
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
        public static class ZmRenderUnitArea {
            private int mHeight;
            private int mWidth;
            public int getHeight() { return mHeight; }
            public int getWidth() { return mWidth; }
            public boolean isEmpty() { return false; }
            public void reset() { }
            public void setArea(int a0, int a1, int a2, int a3) { }
            public void setHeight(int a0) { mHeight = a0; }
            public void setWidth(int a0) { mWidth = a0; }
        }
        public static class ZmWatermarkView {
            private String mWatermarkString;
            public ZmWatermarkView(Context a0) { }
            public ZmWatermarkView() { }
            public String getWatermarkString() { return mWatermarkString; }
            public void invalidate() { }
            public void setWatermarkString(String a0) { mWatermarkString = a0; }
        }
    }
}
