/*
 * Drives one thumbnail render view that shows either a user's video or a share, and routes each
 * call to one of two sink handlers. The shareMode flag, set by initAndAttachRenderView or
 * updateRenderView, decides which handler receives release, stopRender and setUserList.
 * attachRenderView and observeLifecycle instead choose by the view's own share flag. Detach and
 * clearLiveData reach both handlers, and observeLifecycle needs a view to be attached first.
 */
package com.belrozo.videobox.conference.viewmodel.render;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserShareSinkHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoSinkHandler;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.sink.ThumbnailUi;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ThumbnailViewProxy<T extends ZmBaseThumbnailRenderView> extends SingleRenderViewHandler<T>
    implements ThumbnailUi {

    private static final String TAG = "ZmTumbnailViewProxy";

    /**
     * Starts false, so until a view is set up, the mode-routed calls go to the video handler.
     */
    private boolean shareMode = false;

    @NonNull
    private UserVideoSinkHandler userVideoHandler =
        new UserVideoSinkHandler("ZmUserVideoViewHandler" + TAG);
    @NonNull
    private UserShareSinkHandler userShareHandler = new UserShareSinkHandler("ZmUserShareViewHandler" + TAG);

    public ThumbnailViewProxy(@NonNull String tag) {
        super(tag);

    }

    @Override
    public void release() {
        if (shareMode) {
            userShareHandler.release();
        } else {
            userVideoHandler.release();
        }
    }

    /**
     * Re-initialises the view only when the requested mode differs from shareMode, or when the
     * view reports that it needs init. Example: with shareMode false and share true, the view is
     * released, initialised as a thumbnail, switched to share display and attached, which hands it
     * to the share handler; if the mode is unchanged, all of that is skipped.
     */
    public void updateRenderView(@NonNull T view, boolean share) {
        boolean shareModeChanged = share != shareMode;
        if (shareModeChanged) {
            view.release();
            view.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
            shareMode = share;
            view.setShowShare(share);
            attachRenderView(view);
        }
        // Covers the unchanged-mode case, and still runs after a mode switch if the view reports
        // that it needs init again.
        if (view.needInit()) {
            view.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        }
    }

    @Override
    public void detachRenderView() {
        boolean isShare = (getRenderView() != null && getRenderView().isShowShare());
        super.detachRenderView();
        ZMLog.d(getTag(), "dettachRenderView isShare=%b", isShare);
        // Both handlers are detached whatever the mode, so a view attached under either mode is
        // removed from its handler.
        userShareHandler.detachRenderView();
        userVideoHandler.detachRenderView();
    }

    @Override
    public void clearLiveData() {
        super.clearLiveData();
        userVideoHandler.clearLiveData();
        userShareHandler.clearLiveData();
    }

    @NonNull
    public UserVideoSinkHandler getUserVideoHandler() {
        return userVideoHandler;
    }

    @Override
    public void attachRenderView(@NonNull T renderView) {
        super.attachRenderView(renderView);
        ZMLog.d(getTag(), "attachRenderView isShare=%b", renderView.isShowShare());
        if (renderView.isShowShare()) {
            userShareHandler.attachRenderView(renderView);
        } else {
            userVideoHandler.attachRenderView(renderView);
        }
    }

    /**
     * Works on the view passed in, not the attached one, and does nothing when that view has no
     * rendering unit.
     */
    public void toggleExtensions(@NonNull T renderView, boolean enabled) {
        IZmRenderUnit renderingUnit = renderView.getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.startOrStopExtensions(enabled);
        }
    }

    /**
     * Registers two observers, keyed by live data type, on the event live data.
     */
    private void observeLiveData(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                 @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> confAppHandlers = new HashMap<>();
        confAppHandlers.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean visible) {
                if (visible == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                // The toolbar value itself is unused; any non-null change re-lays out the attached
                // view with updateLayout(false, 0, 0), as the fold observer below also does.
                T renderView = getRenderView();
                if (renderView != null) {
                    renderView.updateLayout(false, 0, 0);
                }
            }
        });
        confAppHandlers.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean fold) {
                if (fold == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                T renderView = getRenderView();
                if (renderView != null) {
                    renderView.updateLayout(false, 0, 0);
                }
            }
        });
        eventLiveData.addConfLiveDataObservers(viewModelStoreOwner, lifecycleOwner, confAppHandlers);
    }

    @Override
    public void observeLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                 @NonNull LifecycleOwner lifecycleOwner) {
        // Without an attached view, a null is reported and nothing is observed, including the two
        // layout observers.
        T renderView = getRenderView();
        if (renderView == null) {
            ZmExceptionDumpUtils.throwNullPointException("startListener");
            return;
        }
        // Only the handler that matches the view's mode observes the lifecycle, and
        // updateRenderView does not move that observation when the mode changes later.
        if (renderView.isShowShare()) {
            userShareHandler.observeLifecycle(viewModelStoreOwner, lifecycleOwner);
        } else {
            userVideoHandler.observeLifecycle(viewModelStoreOwner, lifecycleOwner);
        }
        observeLiveData(viewModelStoreOwner, lifecycleOwner);
    }

    @Override
    public void setUserId(int instType, long userId, boolean isShare) {
        ZMLog.d(getTag(), "setUserId isShare=%b", isShare);
        if (isShare) {
            userShareHandler.setUserIdentity(new UserInstTypeInfo(instType, userId));
        } else {
            userVideoHandler.setUserIdentity(new UserInstTypeInfo(instType, userId));
        }
    }

    @Override
    public void stopRender(boolean stop) {
        ZMLog.d(getTag(), "stopRender isShare=%b", shareMode);
        if (shareMode) {
            userShareHandler.stopRender(stop);
        } else {
            userVideoHandler.stopRender(stop);
        }
    }

    @Override
    public void setUserList(@NonNull List<RenderOperationValue> renderOperationValues) {
        if (shareMode) {
            userShareHandler.setUserList(renderOperationValues);
        } else {
            userVideoHandler.setUserList(renderOperationValues);
        }
    }

    /**
     * Sets shareMode without comparing it to the old value, so a later updateRenderView with the
     * same mode skips re-init unless the view needs it.
     */
    public void initAndAttachRenderView(@NonNull T renderView, boolean isShare) {
        ZMLog.d(getTag(), "initAndattachRenderView isShare=%b", isShare);
        renderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        shareMode = isShare;
        renderView.setShowShare(isShare);
        attachRenderView(renderView);
    }

    @Override
    public void restart() {
        // Casts to ZmThumbnailRenderView, so the attached view must be one; rendering is stopped
        // and then started again with the view's own conference type and user id.
        ZmThumbnailRenderView renderView = (ZmThumbnailRenderView) getRenderView();
        if (renderView != null) {
            renderView.stopRunning();
            renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
        }
    }

    @NonNull
    @Override
    public String getTag() {
        return TAG;
    }
}
