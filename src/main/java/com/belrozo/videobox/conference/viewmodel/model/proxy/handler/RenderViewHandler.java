/*
 * Holds a render view through a WeakReference, alongside a ConfAppUiLiveData owned by each
 * handler. Subclasses bind these to a ViewModelStoreOwner and a LifecycleOwner in
 * observeLifecycle. attachRenderView must run before getRenderView or getHostActivity return
 * anything. detachRenderView, or garbage collection of the view, makes them return null again.
 * Because the reference is weak, the handler never keeps the view alive by itself.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.util.TextLinkUtil;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.util.ZMLog;

public abstract class RenderViewHandler<T extends ZmAbsRenderView> {

    @NonNull
    private final String tag;

    @NonNull
    public ConfAppUiLiveData eventLiveData = new ConfAppUiLiveData();


    @Nullable
    public WeakReference<T> renderViewRef;

    public RenderViewHandler(@NonNull String tag) {
        this.tag = tag;
    }

    public abstract void observeLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                          @NonNull LifecycleOwner lifecycleOwner);

    public void attachRenderView(@NonNull T renderView) {
        // Clears the old reference first, so any code still holding the previous public
        // WeakReference object also sees null rather than the replaced view.
        if (this.renderViewRef != null) {
            this.renderViewRef.clear();
        }
        this.renderViewRef = new WeakReference<>(renderView);
        ZMLog.d(getTag(), "attachRenderView renderView=" + renderView);
    }

    public void detachRenderView() {
        ZMLog.d(getTag(), "dettachRenderView");
        if (this.renderViewRef == null) {
            return;
        }
        // The reference object is kept but emptied, so getRenderView returns null until the next
        // attachRenderView installs a new one.
        this.renderViewRef.clear();
    }

    @Nullable
    public FragmentActivity getHostActivity() {
        T renderView = getRenderView();
        // Null when no view is attached or the view was collected; otherwise the activity is
        // resolved from the view by TextLinkUtil.findActivity.
        return renderView == null ? null : TextLinkUtil.findActivity(renderView);
    }

    @Nullable
    public T getRenderView() {
        if (this.renderViewRef == null) {
            return null;
        }
        return this.renderViewRef.get();
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    public void clearLiveData() {
        this.eventLiveData.clear();
    }
}
