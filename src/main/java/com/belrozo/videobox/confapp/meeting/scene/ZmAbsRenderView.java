/*
 * Hosts a video render surface inside a FrameLayout, stacked over a backsplash view and optionally
 * under a watermark view, and drives it through a lifecycle held in a RenderStatus value. init
 * builds a GLViewWrapper and a ZmVideoRenderer tied to a newly allocated group index, then adds
 * the backsplash, the GL surface and the watermark in that order, which sets their z-order from
 * bottom to top. The first positive size from onGLViewSizeChanged moves the view to Ready,
 * runWhenRendererReady moves it to Running once the renderer has a ready surface, stopRunning
 * returns it to Ready, and release tears it down to Released. Release is triggered by window
 * detach, by the conference cleanup event, or by context-loss or detach callbacks from the wrapper
 * the view currently holds. Touch events go first to an optional intercepter, then to an optional
 * gesture detector.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.util.ConfEventManager;
import com.belrozo.videobox.view.video.GLViewWrapper;
import com.belrozo.videobox.view.video.RenderGroupIds;
import com.belrozo.videobox.view.video.VideoRenderSurface;
import com.belrozo.videobox.view.video.VideoRenderer;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.util.ZmGestureDetector;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Registers itself as the listener of each GLViewWrapper it creates. Callbacks are compared by
 * identity with mGLViewWrapper, so a wrapper from an earlier init cycle cannot release the current
 * one.
 */
public abstract class ZmAbsRenderView extends FrameLayout implements GLViewWrapper.GLViewListener {

    private static final String TAG = "ZmAbsRenderView";

    /**
     * 渲染区域
     */
    @NonNull
    public ZmRenderUnitArea mGLViewArea = new ZmRenderUnitArea();
    /**
     * 渲染组索引
     */
    public int mGroupIndex = 0;
    /**
     * 承载视频的View
     */
    @Nullable
    public GLViewWrapper mGLViewWrapper;
    /**
     * 底图View
     */
    @Nullable
    private ZmBacksplashView mBacksplashView;
    /**
     * 视频渲染器
     */
    @Nullable
    public ZmVideoRenderer mVideoRenderer;

    /**
     * 圆角半径(px)
     */
    private float mRoundRadius = 0;

    /**
     * 水印View
     */
    @Nullable
    private ZmWatermarkView mWatermarkView;

    /**
     * 水印开关
     */
    private boolean mIsWatermarkEnabled = false;

    /**
     * 背景色
     */
    @ColorInt
    private int mBackgroundColor = Color.BLACK;

    /**
     * Created lazily in setOnGestureListener and dropped when a null listener is passed. While it
     * is non-null, onTouchEvent consumes every event that reaches it.
     */
    @Nullable
    private ZmGestureDetector mGestureDetector;

    /**
     * Gets the first look at every touch event; returning true stops the event before the gesture
     * detector or the FrameLayout default sees it.
     */
    @Nullable
    private ITouchEventIntercepter mTouchEventIntercepter;

    /**
     * Moves UnInitialized -> Initialized (init) -> Ready (first positive size, or stopRunning) ->
     * Running (runWhenRendererReady) -> Releasing -> Released, and init may start again from
     * Released. enableWatermark treats any constant declared after UnInitialized as initialized.
     */
    @NonNull
    private RenderStatus mRenderStatus = RenderStatus.UnInitialized;

    /**
     * The constructors add no children; the view stays empty until init runs.
     */
    public ZmAbsRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmAbsRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmAbsRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加底图
     */
    private void attachBackgroundView() {
        ZMLog.d(TAG, "attachBackgroundView() called");
        // Added before the GL surface so it sits at the bottom of the stack; -1 is MATCH_PARENT,
        // so it fills this layout.
        mBacksplashView = new ZmBacksplashView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView(mBacksplashView, layoutParams);
    }

    /**
     * 添加渲染view
     */
    private void attachGLView() {
        // Called only from init, after the wrapper has been created, so the surface lands above
        // the backsplash.
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.d(TAG, builder.append(mGroupIndex).append(")->attachGLView() called").toString());
        if (mGLViewWrapper == null) {
            return;
        }
        VideoRenderSurface videoRenderSurface = mGLViewWrapper.getView();
        // The surface type is an interface; only implementations that are real Views can be added
        // as children, and any other kind is skipped without adding anything.
        if (!(videoRenderSurface instanceof View)) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView((View) videoRenderSurface, layoutParams);
    }

    /**
     * 根据GLView的大小变化刷新底图
     */
    private void checkRefreshBackground() {
        // Called only when the GL view's width or height actually differs from the stored area, so
        // the splash is reloaded to fit the new size.
        ZMLog.d(TAG, "checkRefreshBackground() called");
        if (mBacksplashView == null) {
            return;
        }
        mBacksplashView.reloadSplash();
    }

    /**
     * 启动或停用水印View
     */
    private void checkRefreshWatermarkView() {
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.d(TAG, builder.append(mGroupIndex).append(")->checkRefreshWatermarkView() called, mIsWatermarkEnabled=")
                .append(mIsWatermarkEnabled).toString());
        // Three cases: enabled with no view and non-empty text adds a view on top; enabled with an
        // existing view updates its text only when it differs; disabled removes any existing view.
        // If the text is empty while enabled, nothing is added and a later call may add it.
        if (mIsWatermarkEnabled) {
            String watermarkText = AudioUtil.getWatermarkText();
            if (mWatermarkView == null) {
                //当前还未显示水印
                if (!ZmStringUtils.isEmptyOrNull(watermarkText)) {
                    //添加水印View
                    StringBuilder addBuilder = new StringBuilder();
                    ViewLogHelper.appendIndexTag(this, addBuilder, ",index(");
                    ZMLog.d(TAG, addBuilder.append(mGroupIndex)
                            .append(")->checkRefreshWatermarkView() called, add ZmWatermarkView").toString());
                    mWatermarkView = new ZmWatermarkView(getContext());
                    mWatermarkView.setWatermarkString(watermarkText);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    addView(mWatermarkView, layoutParams);
                }
            } else {
                //当前已显示水印
                if (watermarkText.equals(mWatermarkView.getWatermarkString())) {
                    return;
                }
                //水印文案发生改变, 重新进行绘制
                mWatermarkView.setWatermarkString(watermarkText);
                // Setting the string alone does not repaint; invalidate schedules a redraw with
                // the new text.
                mWatermarkView.invalidate();
            }
        } else {
            if (mWatermarkView != null) {
                //移除水印View
                StringBuilder removeBuilder = new StringBuilder();
                ViewLogHelper.appendIndexTag(this, removeBuilder, ",index(");
                ZMLog.d(TAG, removeBuilder.append(mGroupIndex)
                        .append(")->checkRefreshWatermarkView() called, remove ZmWatermarkView").toString());
                removeView(mWatermarkView);
                // Clearing the reference lets a later enable create and add a fresh view.
                mWatermarkView = null;
            }
        }
    }

    /**
     * GLViewWrapper持有的GL上下文被回收的时候执行当前View的release，从而释放GLViewWrapper和VideoRenderer
     * @param glViewWrapper 调用方需要保证glViewWrapper非空
     */
    private void releaseDueToEnvironmentLost(@NonNull GLViewWrapper glViewWrapper) {
        // A callback from a wrapper that is no longer mGLViewWrapper, for example one replaced by
        // a later init, is only logged.
        if (glViewWrapper != mGLViewWrapper) {
            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.d(TAG, builder.append(mGroupIndex)
                    .append(")->releaseDueToEnvironmentLost(), glView mismatch, return. glView=")
                    .append(glViewWrapper.getView())
                    .append(", mGlView=").append(mGLViewWrapper).toString());
        } else {
            // View.post runs release on the UI thread on a later message-loop pass instead of on
            // the thread that delivered the callback, whose id is logged above.
            post(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        }
    }

    /**
     * 当GLViewWrapper中持有的GL上下文被回收时触发
     * @param glViewWrapper 触发回调的GLViewWrapper
     */
    @Override
    public void beforeGLContextDestroyed(@NonNull GLViewWrapper glViewWrapper) {
        // Context loss is treated as fatal for this render cycle and routed through the identity
        // check and the posted release.
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.i(TAG, builder.append(mGroupIndex).append(")->beforeGLContextDestroyed, glView=")
                .append(glViewWrapper.getView())
                .append(", threadId=").append(Thread.currentThread().getId()).toString());
        //关闭当前ui层级render
        releaseDueToEnvironmentLost(glViewWrapper);
    }

    /**
     * 当GLViewWrapper中持有的Surface对象销毁时触发
     * @param glViewWrapper 触发回调的GLViewWrapper
     */
    @Override
    public void beforeGLSurfaceDestroyed(@NonNull GLViewWrapper glViewWrapper) {
        // Surface destruction is only logged; unlike context loss, it changes no state here.
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.i(TAG, builder.append(mGroupIndex).append(")->beforeGLSurfaceDestroyed, glView=")
                .append(glViewWrapper.getView())
                .append(", threadId=").append(Thread.currentThread().getId()).toString());
    }

    @Override
    public void beforeGLViewDetachedFromWindow(@NonNull GLViewWrapper glViewWrapper) {
        // Unlike context loss, detaching the current wrapper's view releases synchronously on the
        // calling thread.
        if (glViewWrapper != mGLViewWrapper) {
            return;
        }
        release();
    }

    /**
     * Every status change goes through here, so the log records each transition with both the old
     * and the new value.
     */
    private void setRenderStatus(@NonNull RenderStatus status) {
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.d(TAG, builder.append(mGroupIndex).append(")->setRenderStatus() called. renderStatus will change from ")
                .append(mRenderStatus).append(" to ").append(status).toString());
        mRenderStatus = status;
    }

    /**
     * init itself proceeds only from UnInitialized or Released, so a caller that gets true while
     * Releasing must wait for Released before init takes effect.
     */
    public boolean needInit() {
        return mRenderStatus == RenderStatus.UnInitialized
                || mRenderStatus == RenderStatus.Releasing
                || mRenderStatus == RenderStatus.Released;
    }

    /**
     * 销毁GLViewWrapper、VideoRenderer，并重置groupIndex
     * 被调用时机:
     * 1、宿主ViewGroup销毁时调用(本View监听attachViewToWindow,detachViewFromWindow)
     * 2、接收GLViewWrapper中注册的相关环境被回收通知时调用
     */
    public void release() {
        // Teardown happens only from Initialized, Ready or Running. A Running view is first
        // stopped with the default black-screen flag, which returns it to Ready before Releasing
        // is set.
        if ((mRenderStatus != RenderStatus.UnInitialized)
                && (mRenderStatus != RenderStatus.Releasing)
                && (mRenderStatus != RenderStatus.Released)) {
            if (mRenderStatus == RenderStatus.Running) {
                stopRunning();
            }
            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.d(TAG, builder.append(mGroupIndex).append(")->release: start. glView=")
                    .append(mGLViewWrapper == null ? "null" : mGLViewWrapper.getView()).toString());
            // Setting Releasing before teardown makes any nested release call during onRelease or
            // renderer release fall into the warning branch.
            setRenderStatus(RenderStatus.Releasing);
            // The reference is dropped before onRelease, so subclasses see null there, and later
            // callbacks from this wrapper fail the identity checks.
            mGLViewWrapper = null;
            onRelease();
            if (mVideoRenderer != null) {
                mVideoRenderer.release();
                mVideoRenderer = null;
            }
            //重置group index
            mGroupIndex = 0;

            mRoundRadius = 0;
            // The area and radius are reset together with the group index; child views are left in
            // place until the next init removes them.
            mGLViewArea.reset();
            setRenderStatus(RenderStatus.Released);
            ZMLog.d(TAG, getClass().getSimpleName() + "->release: end");
        } else {
            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.w(TAG, builder.append(mGroupIndex)
                    .append(")->Caution: release returns because of invalid render status. mRenderStatus=")
                    .append(mRenderStatus).toString());
        }
    }

    /**
     * 子类释放相关资源时调用
     */
    public abstract void onRelease();

    /**
     * Called once per render cycle, when the first positive size arrives while the area is empty;
     * the status is already Ready when it runs.
     */
    public abstract void onGLSurfaceFirstAvaliable(int width, int height);

    /**
     * Called for every later positive size report, even when the size is unchanged.
     */
    public abstract void onGLSurfaceSizeChanged(int width, int height);

    /**
     * Non-positive sizes are ignored. Example: an empty area receiving 1280x720 becomes Ready with
     * area (0,0,1280,720) and calls the first-available hook; a repeat 1280x720 calls only
     * onGLSurfaceSizeChanged; a later 720x1280 also reloads the backsplash.
     */
    public void onGLViewSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            if (mGLViewArea.isEmpty()) {
                // Ready is set before the hook runs, so a subclass can call runWhenRendererReady
                // from onGLSurfaceFirstAvaliable and pass its status guard.
                setRenderStatus(RenderStatus.Ready);
                mGLViewArea.setArea(0, 0, width, height);
                StringBuilder builder = new StringBuilder();
                ViewLogHelper.appendIndexTag(this, builder, ",index(");
                ZMLog.i(TAG, builder.append(mGroupIndex).append(")->onGLSurfaceFirstAvaliable. glView=")
                        .append(mGLViewWrapper == null ? "null" : mGLViewWrapper.getView()).toString());
                onGLSurfaceFirstAvaliable(width, height);
            } else {
                int oldWidth = mGLViewArea.getWidth();
                int oldHeight = mGLViewArea.getHeight();
                mGLViewArea.setWidth(width);
                mGLViewArea.setHeight(height);
                StringBuilder builder = new StringBuilder();
                ViewLogHelper.appendIndexTag(this, builder, ",index(");
                ZMLog.i(TAG, builder.append(mGroupIndex).append(")->onGLSurfaceSizeChanged. glView=")
                        .append(mGLViewWrapper == null ? "null" : mGLViewWrapper.getView()).toString());

                onGLSurfaceSizeChanged(width, height);
                if (oldWidth != width || oldHeight != height) {
                    // if the glSurfaceView size changed, refresh the background view
                    checkRefreshBackground();
                }
            }
        }
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    @NonNull
    public ZmRenderUnitArea getGLViewArea() {
        return mGLViewArea;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener registration follows window attachment, so conference cleanup can release only
        // a view that is attached to a window.
        ConfEventManager.getInstance().addListener(mConfEventListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Release runs before the listener is removed and before the superclass detaches, while
        // the children are still attached.
        release();
        ConfEventManager.getInstance().removeListener(mConfEventListener);
        super.onDetachedFromWindow();
    }

    /**
     * Uses the default of no external GL context and no dual share camera support.
     */
    public void init(@NonNull Context context,
                     @NonNull VideoRenderer.Type rendererType) {
        init(context, rendererType, false, false);
    }

    /**
     * Same as the four-argument form, with dual share camera support turned off.
     */
    public void init(@NonNull Context context,
                     @NonNull VideoRenderer.Type rendererType,
                     boolean useExternalGLContext) {
        init(context, rendererType, useExternalGLContext, false);
    }


    public void init(@NonNull Context context,
                     @NonNull VideoRenderer.Type rendererType,
                     boolean useExternalGLContext,
                     boolean enableSupportDualShareCamera) {
        // Only UnInitialized and Released reach the setup branch; calls in any other state are
        // logged and ignored.
        if ((mRenderStatus == RenderStatus.Initialized)
                || (mRenderStatus == RenderStatus.Ready)
                || (mRenderStatus == RenderStatus.Running)
                || (mRenderStatus == RenderStatus.Releasing)) {
            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.w(TAG, builder.append(mGroupIndex)
                    .append(")->Caution: init returns because of invalid render status. mRenderStatus=")
                    .append(mRenderStatus).toString());
        } else {

            ZMLog.d(TAG, getClass().getSimpleName() + "->init: start");

            // release does not remove children, so the backsplash, surface and watermark left from
            // an earlier cycle are removed here. The watermark reference is cleared to match, so
            // checkRefreshWatermarkView can add it again.
            removeAllViews();
            mWatermarkView = null;

            mGLViewWrapper =
                    new GLViewWrapper(context, this, useExternalGLContext, enableSupportDualShareCamera);
            // Each init cycle takes a new group index, and the renderer is created with that same
            // index.
            mGroupIndex = RenderGroupIds.allocate();

            mVideoRenderer = new ZmVideoRenderer(this, mGLViewWrapper, rendererType, mGroupIndex);
            // The renderer is attached to the wrapper before the wrapper's view is added to this
            // layout.
            mGLViewWrapper.setRenderer(mVideoRenderer);

            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.d(TAG, builder.append(mGroupIndex).append(")->init: view=").append(rendererType.name())
                    .append(", groupIndex=").append(mGroupIndex).toString());

            //add background view
            attachBackgroundView();

            //add glSurfaceView
            attachGLView();

            //add watermark view
            checkRefreshWatermarkView();

            // The outline reads mRoundRadius each time it is computed, so setRoundRadius only
            // needs invalidateOutline; with radius 0 the clip is a plain rectangle of the measured
            // size.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), mRoundRadius);
                }
            });
            setClipToOutline(true);
            // Reapplies the color stored by the setBackgroundColor override, so a color set before
            // init is kept.
            setBackgroundColor(mBackgroundColor);

            // Initialized is not yet Ready; runWhenRendererReady accepts this state, but the
            // surface-available hook waits for a positive size.
            setRenderStatus(RenderStatus.Initialized);

            StringBuilder endBuilder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, endBuilder, ",index(");
            ZMLog.d(TAG, endBuilder.append(mGroupIndex).append(")->init: end. glView=")
                    .append(mGLViewWrapper.getView()).toString());
        }
    }

    /**
     * Accepted only in Initialized or Ready. The wrapper is resumed at once, but the runnable is
     * deferred until the renderer reports it is initialized; if the surface is not ready at that
     * moment, the runnable is skipped and the status stays unchanged.
     */
    public void runWhenRendererReady(@NonNull final Runnable runnable) {
        if ((mRenderStatus == RenderStatus.UnInitialized)
                || (mRenderStatus == RenderStatus.Running)
                || (mRenderStatus == RenderStatus.Releasing)
                || (mRenderStatus == RenderStatus.Released)) {
            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.w(TAG, builder.append(mGroupIndex)
                    .append(")->Caution: startRunning returns because of invalid render status. mRenderStatus=")
                    .append(mRenderStatus).toString());
        } else {
            StringBuilder builder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, builder, ",index(");
            ZMLog.d(TAG, builder.append(mGroupIndex).append(")->startRunning: start").toString());
            if (mGLViewWrapper != null) {
                mGLViewWrapper.resume();
            }
            if (mVideoRenderer != null) {
                mVideoRenderer.runOnRendererInited(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again at run time because release may have cleared the renderer
                        // after the task was queued.
                        if ((mVideoRenderer != null)
                                && mVideoRenderer.isSurfaceReady()) {
                            // Continuous rendering is requested before the runnable runs, and
                            // Running is set only after it returns.
                            mVideoRenderer.requestRenderContinuously();
                            runnable.run();
                            setRenderStatus(RenderStatus.Running);
                            StringBuilder endBuilder = new StringBuilder();
                            ViewLogHelper.appendIndexTag(ZmAbsRenderView.this, endBuilder, ",index(");
                            ZMLog.d(TAG, endBuilder.append(mGroupIndex)
                                    .append(")->startRunning: end (runOnRendererInited)").toString());
                        }
                    }
                });
            }
        }
    }

    public void stopRunning() {
        // Defaults to rendering a black screen and skipping the GL flush.
        stopRunning(true, false);
    }

    public void stopRunning(boolean needRenderBlackScreen) {
        // Keeps the GL flush off.
        stopRunning(needRenderBlackScreen, false);
    }

    public void stopRunning(boolean needRenderBlackScreen, boolean flushGLCommands) {
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.d(TAG, builder.append(mGroupIndex).append(")->stopRunning() called with: clearRender = [")
                .append(needRenderBlackScreen).append("], flushGLCommands = [")
                .append(flushGLCommands).append("]").toString());
        if (mVideoRenderer != null) {
            // Queued renderer tasks are cleared before the status check, so even a call that is
            // rejected below drops them.
            mVideoRenderer.clearCachedTasks();
        }
        // Only Running passes this check; every other state is logged and left unchanged.
        if (mRenderStatus == RenderStatus.UnInitialized
                || mRenderStatus == RenderStatus.Initialized
                || (mRenderStatus == RenderStatus.Ready)
                || (mRenderStatus == RenderStatus.Releasing)
                || (mRenderStatus == RenderStatus.Released)
        ) {
            StringBuilder warnBuilder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, warnBuilder, ",index(");
            ZMLog.w(TAG, warnBuilder.append(mGroupIndex)
                    .append(")->Caution: stopRunning returns because of invalid render status. mRenderStatus=")
                    .append(mRenderStatus).toString());
        } else {
            StringBuilder startBuilder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, startBuilder, ",index(");
            ZMLog.d(TAG, startBuilder.append(mGroupIndex).append(")->stopRunning: start. glView=")
                    .append(mGLViewWrapper == null ? "null" : mGLViewWrapper.getView()).toString());
            // The subclass hook runs while the GL view is still resumed, then the optional flush
            // completes pending drawing before the pause and before continuous rendering is
            // stopped.
            onStopRunning(needRenderBlackScreen);
            //确认GLSurfaceView当前已完成绘制
            if (mGLViewWrapper != null && flushGLCommands) {
                mGLViewWrapper.flush();
            }
            if (mGLViewWrapper != null) {
                mGLViewWrapper.pause();
            }
            if (mVideoRenderer != null) {
                mVideoRenderer.stopRequestRender();
            }
            // Returning to Ready lets a later runWhenRendererReady start rendering again without
            // another init.
            setRenderStatus(RenderStatus.Ready);
            StringBuilder endBuilder = new StringBuilder();
            ViewLogHelper.appendIndexTag(this, endBuilder, ",index(");
            ZMLog.d(TAG, endBuilder.append(mGroupIndex).append(")->stopRunning: end. glView=")
                    .append(mGLViewWrapper == null ? "null" : mGLViewWrapper.getView()).toString());
        }
    }

    public abstract void onStopRunning(boolean needRenderBlackScreen);

    /**
     * Negative values are ignored; 0 gives square corners through the outline provider set in
     * init.
     */
    public void setRoundRadius(float roundRadiusPx) {
        if (roundRadiusPx < 0) {
            return;
        }
        mRoundRadius = roundRadiusPx;
        invalidateOutline();
    }

    public void enableWatermark(boolean enable) {
        // Repeating the current value does nothing, not even logging.
        if (mIsWatermarkEnabled == enable) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        ViewLogHelper.appendIndexTag(this, builder, ",index(");
        ZMLog.d(TAG, builder.append(mGroupIndex).append(")->enableWatermark() called with: enable = [")
                .append(enable).append("]").toString());
        mIsWatermarkEnabled = enable;
        // Before init only the flag is stored; init's own call to checkRefreshWatermarkView
        // applies it later.
        if (mRenderStatus.compareTo(RenderStatus.UnInitialized) > 0) {
            //当前已初始化完成
            checkRefreshWatermarkView();
        }
    }

    /**
     * Re-reads the watermark text and the current flag without changing the flag, and runs in any
     * status.
     */
    public void onWatermarkStatusChanged() {
        checkRefreshWatermarkView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEventIntercepter != null) {
            // An intercepter returning true consumes the event before the gesture detector sees
            // it.
            if (mTouchEventIntercepter.onTouchEvent(event)) {
                return true;
            }
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
            // While a detector exists, every remaining event is reported as handled, whatever the
            // detector did with it, so the superclass never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only during release, between the start of teardown and Released.
     */
    public boolean isReleasing() {
        return mRenderStatus == RenderStatus.Releasing;
    }

    public void setOnGestureListener(@Nullable ZmGestureDetector.IZmOnGestureListener listener) {
        // A null listener discards the detector; otherwise the existing detector is reused with
        // the new listener.
        if (listener == null) {
            mGestureDetector = null;
        } else {
            if (mGestureDetector == null) {
                mGestureDetector = new ZmGestureDetector(getContext());
            }
            mGestureDetector.setOnGestureListener(listener);
        }
    }

    public void setTouchEventIntercepter(@Nullable ITouchEventIntercepter intercepter) {
        // Passing null removes the intercepter, so touch events go straight to the gesture
        // detector or the default handling.
        mTouchEventIntercepter = intercepter;
    }

    public interface ITouchEventIntercepter {

        boolean onTouchEvent(@NonNull MotionEvent event);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The color is stored so init can apply it again after it rebuilds the view.
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setBacksplash(@NonNull final String path) {
        // An empty path is ignored, and so is any call made before init creates the renderer.
        if (path.isEmpty()) {
            return;
        }
        if (mVideoRenderer == null) {
            return;
        }
        // The splash is applied only after the renderer reports it is initialized, and the
        // backsplash view is checked at run time because it may change before then.
        mVideoRenderer.runOnRendererInited(new Runnable() {
            @Override
            public void run() {
                if (mBacksplashView != null) {
                    mBacksplashView.setSplash(path);
                }
            }
        });
    }

    @NonNull
    private final ConfEventManager.ConfEventListener mConfEventListener = new ConfEventManager.ConfEventListener() {
        @Override
        public void beforeConfCleanedUp() {
            ZmAbsRenderView.this.release();
        }
    };

}
