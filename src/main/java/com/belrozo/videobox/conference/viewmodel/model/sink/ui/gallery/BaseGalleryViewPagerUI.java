/*
 * Keeps a gallery pager's page count in step with conference events, telling a GalleryViewListener
 * only when the count VideoUtils gives for this view mode differs from the last one sent. The base
 * class listens only to ON_USER_UI_EVENTS; subclasses add more triggers in observeAll.
 * currentPageCount caches the last count delivered, and reset removes the observers and sets the
 * cache back to -1.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;
import com.belrozo.videobox.conference.helper.VideoUtils;

import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 画廊布局视频区域【ViewPager区域】ui协议
 */
abstract class BaseGalleryViewPagerUI implements GalleryViewController {
    /**
     * 画廊布局的类型，三种，一种是普通的视频流，另外一种是spotlight（主演人布局），还有就是immersive沉浸式布局
     */
    private final int viewMode;

    /**
     * ui 回调
     */
    @Nullable
    public GalleryViewListener viewPagerCallback;

    @NonNull
    public ConfAppUiLiveData liveData = new ConfAppUiLiveData();

    /**
     * -1 marks that no count has been delivered since construction or the last reset.
     */
    public int currentPageCount = -1;

    public BaseGalleryViewPagerUI(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getViewMode() {
        return viewMode;
    }

    @Override
    public void observeAll(@NonNull Fragment owner) {
        observeLiveData(owner);
    }

    public void observeLiveData(@NonNull Fragment owner) {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
            @Override
            public void onChanged(ViewModeInfo userUiEvents) {
                Objects.requireNonNull(userUiEvents, "ON_USER_UI_EVENTS");
                // Only events without a view mode count as page changes; events that carry a view
                // mode are ignored here.
                if (userUiEvents.getViewMode() == null) {
                    // 页码改变
                    updatePageCount();
                }
            }
        });
        liveData.addConfLiveDataObservers(
                owner.getActivity(),
                ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map
        );
    }


    /**
     * Example: with the cache at 2 and VideoUtils returning 3, the listener gets 3 and the cache
     * becomes 3; a later call that again returns 3 does nothing.
     */
    public void updatePageCount() {
        int pageCount = VideoUtils.getGalleryRowCountForMode(getViewMode());
        if (pageCount != currentPageCount) {
            // 更新gallery容器的页面数量
            GalleryViewListener listener = viewPagerCallback;
            // The cache changes only after a listener is told, so a change seen while no listener
            // is set is still reported by a later update once one is set.
            if (listener != null) {
                listener.onPageCountChanged(pageCount);
                currentPageCount = pageCount;
            }
        }
    }

    @Override
    public void setViewPagerCallback(@Nullable GalleryViewListener viewPagerCallback) {
        this.viewPagerCallback = viewPagerCallback;
    }

    @Override
    public @NonNull String toString() {
        return "ZmBaseGalleryViewPagerUI{" +
                "mConfLiveDataImpl=" + liveData +
                ", mGalleryViewPagerUICallback=" + viewPagerCallback +
                ", mCurrentPageCount=" + currentPageCount +
                ", mGalleryViewMode=" + viewMode +
                '}';
    }

    @Override
    public void reset() {
        // The listener is kept, unlike the content UI's release, so it keeps receiving counts once
        // observers are registered again.
        liveData.removeAllObservers();
        currentPageCount = -1;
    }
}
