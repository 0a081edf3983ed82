/*
 * Pager UI for view mode 1 that recomputes the page count on video status command 5 and when the
 * local user is shown or hidden, on top of the base ON_USER_UI_EVENTS trigger. Every observer goes
 * into the inherited liveData, so reset removes all of them.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;

import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 普通画廊的BaseGalleryViewPagerUI实现
 */
public class NormalGalleryViewPagerUI extends BaseGalleryViewPagerUI {

    public NormalGalleryViewPagerUI() {
        super(1);
    }


    private void observeShowHideMyself(@NonNull Fragment owner) {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean action_hide_myself) {
                // The payload is not read, so even a null value leads to updatePageCount.
                updatePageCount();
            }
        });
        liveData.addConfUICmdObservers(owner.getActivity(),
                ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }


    /**
     * 观察视频状态变化
     */
    private void observeVideoStatus(@NonNull Fragment owner) {
        SparseArray<Observer> arr = new SparseArray<>();
        // CMD_VIDEO_STATUS
        arr.put(5, new Observer<UserInstTypesInfo>() {
            @Override
            public void onChanged(@Nullable UserInstTypesInfo userInstTypesInfo) {
                // A null payload throws NullPointerException before the page count is touched.
                Objects.requireNonNull(userInstTypesInfo, "CMD_VIDEO_STATUS");
                updatePageCount();
            }
        });
        liveData.addConfCmdObservers(
                owner.getActivity(),
                ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                arr
        );
    }

    @Override
    public void observeAll(@NonNull Fragment owner) {
        // Each call here builds a fresh map and adds it to liveData after the base registration.
        super.observeAll(owner);
        observeVideoStatus(owner);
        observeShowHideMyself(owner);
        observeVideoStatus(owner);
    }
}
