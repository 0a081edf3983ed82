// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.view.View;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoRenderer;

/** The GL surface of a render view: a plain view that draws nothing and reports its size as the surface's. */
public class GLViewWrapper {
    private GLViewListener mListener;
    private ZmVideoRenderer mRenderer;
    private Surface mView;
    public GLViewWrapper(Context a0, Object a1, boolean a2, boolean a3) {
        mListener = a1 instanceof GLViewListener ? (GLViewListener) a1 : null;
        mView = new Surface(a0);
    }
    public GLViewWrapper() { }
    public void flush() { }
    public VideoRenderSurface getView() { return mView; }
    public void pause() { }
    public void setRenderer(ZmVideoRenderer a0) { mRenderer = a0; }
    public Object resume() { return null; }
    private class Surface extends View implements VideoRenderSurface {
        Surface(Context context) { super(context); }
        /** The view's new size is the surface's: the render view hears it first, then the renderer is ready. */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (mListener != null) mListener.onGLViewSizeChanged(w, h);
            if (mRenderer != null && w > 0 && h > 0) mRenderer.onSurfaceReady();
        }
    }
    public static interface GLViewListener {
        default void beforeGLContextDestroyed(GLViewWrapper a0) { }
        default void beforeGLSurfaceDestroyed(GLViewWrapper a0) { }
        default void beforeGLViewDetachedFromWindow(GLViewWrapper a0) { }
        default void onGLViewSizeChanged(int width, int height) { }
    }
}
