/*
 * Content UI for type 2 that, on top of the base handling, refreshes the content on both
 * immersive-mode update commands.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 沉浸式ui
 */
public class ImmersiveGalleryContentUI extends BaseGalleryContentUI {

    public ImmersiveGalleryContentUI() {
        super(2);
    }


    @Override
    public @NonNull String getName() {
        return "ZmImmersiveGalleryContentUI";
    }

    @Override
    public void observeCmdEvents(@NonNull Fragment owner) {
        // The base registration runs first so ACTION_SHOW_HIDE_MYSELF stays handled; the immersive
        // commands go into a separate map added to the same liveData.
        super.observeCmdEvents(owner);
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        // 沉浸模式切换
        map.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                // The Boolean payload is neither read nor checked for null, and both immersive
                // commands lead to refreshContent.
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });
        map.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });
        liveData.addConfUICmdObservers(owner.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }

}
