/*
 * Narrows the base handler to single render views and adds access to the unit the attached view is
 * currently rendering.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

public abstract class SingleRenderViewHandler<T extends ZmSingleRenderView> extends
        RenderViewHandler<T> {
    public SingleRenderViewHandler(@NonNull String tag) {
        super(tag);
    }

    @Nullable
    public IZmRenderUnit getRenderUnit() {
        ZmSingleRenderView renderView = getRenderView();
        // Covers no view ever attached, a detached view, or a collected one. In each case there is
        // no view to ask, so null is returned instead of calling getRenderingUnit.
        if (renderView == null) {
            return null;
        }
        return renderView.getRenderingUnit();
    }
}
