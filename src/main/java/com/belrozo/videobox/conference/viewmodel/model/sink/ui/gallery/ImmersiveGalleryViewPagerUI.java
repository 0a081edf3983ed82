/*
 * Pager UI for view mode 2 that recomputes the page count on both immersive-mode update commands,
 * in addition to the base ON_USER_UI_EVENTS trigger.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 沉浸式VM
 */
public class ImmersiveGalleryViewPagerUI extends BaseGalleryViewPagerUI {

    public ImmersiveGalleryViewPagerUI() {
        super(2);
    }

    private void observeImmersiveEvents(@NonNull Fragment owner) {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        // The payload is ignored; updatePageCount compares against its cache, so repeated updates
        // with an unchanged count never reach the listener.
        map.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                // 沉浸式状态变化
                updatePageCount();
            }
        });

        map.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                updatePageCount();
            }
        });
        liveData.addConfUICmdObservers(owner.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }

    @Override
    public void observeAll(@NonNull Fragment owner) {
        // Base observers are registered first, then the immersive commands, all into the same
        // liveData so reset removes both.
        super.observeAll(owner);
        observeImmersiveEvents(owner);
    }
}
