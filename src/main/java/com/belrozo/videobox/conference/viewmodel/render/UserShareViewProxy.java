/*
 * Drives one share render view through a single share sink handler, forwarding identity, user
 * list, stop, release, attach and detach to it. observeLifecycle starts that handler and registers
 * three more observers: a watermark command that refreshes the view's watermark, a backsplash
 * download result that reloads the backsplash image, and a settings change that reapplies video
 * effects. Point adjusting and hit testing return fixed values, null and false.
 */
package com.belrozo.videobox.conference.viewmodel.render;

import android.graphics.Point;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserShareSinkHandler;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserShareUi;
import com.belrozo.videobox.conference.helper.VideoUtils;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class UserShareViewProxy<T extends ZmUserShareView> extends SingleRenderViewHandler<T>
        implements UserShareUi {

    private static final String TAG = "ZmUserShareViewProxy";

    /**
     * Created once, with a tag built from a fixed prefix plus this class's TAG.
     */
    @NonNull
    private UserShareSinkHandler userShareHandler =
        new UserShareSinkHandler("ZmUserShareViewHandler" + TAG);

    public UserShareViewProxy(@NonNull String tag) {
        super(tag);
    }

    /**
     * Static entry point that forwards to the proxy's private updateWatermark; the watermark
     * observer calls it with this proxy.
     */
    public static void notifyWatermarkChanged(UserShareViewProxy viewProxy) {
        viewProxy.updateWatermark();
    }

    /**
     * Does the same as refreshWatermark: it casts the view to ZmSingleRenderView and notifies it
     * only if a view is attached.
     */
    private void updateWatermark() {
        ZmSingleRenderView renderView = (ZmSingleRenderView) getRenderView();
        if (renderView != null) {
            renderView.onWatermarkStatusChanged();
        }
    }

    @Override
    public void release() {
        userShareHandler.release();
    }

    @Override
    public void refreshWatermark() {
        // Casts to ZmSingleRenderView, so the attached view must be one; does nothing when no view
        // is attached.
        ZmSingleRenderView renderView = (ZmSingleRenderView) getRenderView();
        if (renderView != null) {
            renderView.onWatermarkStatusChanged();
        }
    }

    @Override
    public long getRenderInfo() {
        // Returns 0 when there is no render unit or the unit is not a ZmUserShareRenderUnit, since
        // instanceof is false for null.
        IZmRenderUnit renderUnit = getRenderUnit();
        if (!(renderUnit instanceof ZmUserShareRenderUnit)) {
            return 0;
        }
        return renderUnit.getRenderInfo();
    }

    @Override
    public void detachRenderView() {
        super.detachRenderView();
        userShareHandler.detachRenderView();

    }

    @Override
    public void clearLiveData() {
        super.clearLiveData();
        userShareHandler.clearLiveData();
    }

    /**
     * Any non-null value triggers the refresh; the Boolean itself is ignored.
     */
    private void observeWatermark(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                  @NonNull LifecycleOwner lifecycleOwner) {
        SparseArray<Observer> confAppHandlers = new SparseArray<>();
        // 181: watermark status changed command
        confAppHandlers.put(181, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean enable) {
                if (enable == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                notifyWatermarkChanged(UserShareViewProxy.this);
            }
        });
        eventLiveData.addConfCmdObservers(viewModelStoreOwner, lifecycleOwner, confAppHandlers);
    }

    /**
     * Both observers are keyed by ZmConfUICmdType and registered together through
     * addConfUICmdObservers.
     */
    private void observeBacksplashAndSettings(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                              @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> confAppHandlers = new HashMap<>();
        confAppHandlers.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean success) {
                // A failed download leaves the current backsplash in place; on success, the path
                // comes from VideoUtils and is applied only if a view is attached.
                if (!success) {
                    return;
                }
                T renderView = getRenderView();
                if (renderView != null) {
                    renderView.setBacksplash(VideoUtils.getBacksplashPath());
                }
            }
        });
        confAppHandlers.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean changed) {
                // Any non-null change reapplies video effects with the arguments 0 and true,
                // whether or not a view is attached.
                if (changed == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                VideoUtils.applyVideoEffects(0, true);
            }
        });
        eventLiveData.addConfUICmdObservers(viewModelStoreOwner, lifecycleOwner, confAppHandlers);
    }

    @Override
    public void attachRenderView(@NonNull T renderView) {
        super.attachRenderView(renderView);
        userShareHandler.attachRenderView(renderView);
    }

    @Override
    public void observeLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                 @NonNull LifecycleOwner lifecycleOwner) {
        // Unlike the thumbnail proxy, this needs no attached view: the handler observes first,
        // then the watermark, backsplash and settings observers are registered.
        userShareHandler.observeLifecycle(viewModelStoreOwner, lifecycleOwner);
        observeWatermark(viewModelStoreOwner, lifecycleOwner);
        observeBacksplashAndSettings(viewModelStoreOwner, lifecycleOwner);
    }

    public void toggleExtensions(boolean enabled) {
        // Returns silently when there is no view or no rendering unit.
        T renderView = getRenderView();
        if (renderView == null) {
            return;
        }
        IZmRenderUnit renderingUnit = renderView.getRenderingUnit();
        if (renderingUnit == null) {
            return;
        }
        renderingUnit.startOrStopExtensions(enabled);
    }

    @Override
    public void setUserIdentity(@NonNull UserInstTypeInfo identity) {
        userShareHandler.setUserIdentity(identity);
    }

    @Override
    public void stopRender(boolean stop) {
        userShareHandler.stopRender(stop);
    }

    @Override
    public void setUserList(@NonNull List<RenderOperationValue> renderOperationValues) {
        userShareHandler.setUserList(renderOperationValues);
    }

    @Override
    public void restart() {
        // Stops rendering and then starts it again with the view's own conference type and user
        // id; does nothing without a view.
        ZmUserShareView renderView = (ZmUserShareView) getRenderView();
        if (renderView != null) {
            renderView.stopRunning();
            renderView.startRunning(renderView.getConfInstType(), renderView.getUserId());
        }
    }

    @Nullable
    @Override
    public Point adjustPoint(@NonNull Point point) {
        return null;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }
}
