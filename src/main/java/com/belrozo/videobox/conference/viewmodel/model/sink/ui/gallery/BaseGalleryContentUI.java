/*
 * Routes conference events to a gallery content view by telling its callback to either reload or
 * refresh the content. Each observe method builds a map from event key to observer and adds it to
 * the shared ConfAppUiLiveData, registered against the fragment's activity and the lifecycle owner
 * obtained for the fragment. observeAll registers all four groups. Every handler skips null
 * payloads and does nothing while uiCallback is null, so events that arrive before setUiCallback
 * or after release are dropped. release clears the callback and removes every observer held by
 * liveData.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.FlagsInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;

import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public abstract class BaseGalleryContentUI implements GalleryContentUI {

    /**
     * 画廊布局的类型，三种，一种是普通的视频流，另外一种是spotlight（主演人布局），还有就是immersive沉浸式布局
     */
    private final int contentType;

    /**
     * ui 回调
     */
    @Nullable
    public GalleryContentUICallback uiCallback;

    /**
     * One instance per UI object; every observe method adds its map here, so a single
     * removeAllObservers call in release undoes all of them.
     */
    @NonNull
    public ConfAppUiLiveData liveData = new ConfAppUiLiveData();

    /**
     * Subclasses pass a fixed value: 1 for the normal UI, 2 for the immersive UI and 3 for the
     * spotlight UI.
     */
    public BaseGalleryContentUI(int contentType) {
        this.contentType = contentType;
    }

    // 事件类型
    private void onGroupUserEvent(int eventType) {
        // getName supplies the log tag, so each subclass logs under its own fixed string.
        final String tag = getName();
        ZMLog.i(tag, "onGroupUserEvent eventType=%d mGalleryContentUICallback=" + uiCallback, eventType);
        // Values 0 and 1 trigger a full reload and 2 a refresh; any other value is logged and
        // ignored.
        switch (eventType) {
            case 0:
            case 1:
                if (uiCallback != null) {
                    uiCallback.reloadContent();
                }
                break;
            case 2:
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
                break;
        }
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    /**
     * Each subclass returns a constant string; its only use in this class is as the log tag in
     * onGroupUserEvent.
     */
    public abstract @NonNull String getName();


    /**
     * Registers five conference live-data observers. ON_USER_UI_EVENTS goes through
     * onGroupUserEvent, while active-video, host and video-order changes each call refreshContent
     * directly.
     */
    public void observeLiveData(@NonNull Fragment owner) {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        // 组事件
        map.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
            @Override
            public void onChanged(ViewModeInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    // The return stops a null payload from reaching info.getPageSize if the dump
                    // call does not throw.
                    return;
                }
                // The page size is used as the event type. Example: a ViewModeInfo with page size
                // 2 ends in refreshContent, and one with 0 or 1 ends in reloadContent.
                onGroupUserEvent(info.getPageSize());
            }
        });

        // active video event
        map.put(ZmConfLiveDataType.USER_ACTIVE_VIDEO_FOR_DECK, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(@Nullable UserInstTypeInfo activeUserInstTypeInfo) {
                if (activeUserInstTypeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("USER_ACTIVE_VIDEO_FOR_DECK");
                    return;
                }
                // Only the null check reads the payload; the whole content is refreshed whichever
                // user became active.
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });

        map.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ACTIVE_VIDEO_CHANGED");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });

        map.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<FlagsInfo>() {
            @Override
            public void onChanged(FlagsInfo flagsInfo) {
                if (flagsInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HOST_CHANGE");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });

        // 用户视频顺序发生变化
        map.put(ZmConfLiveDataType.USER_VIDEO_ORDER_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean video_order_count_changed) {
                if (video_order_count_changed == null) {
                    ZmExceptionDumpUtils.throwNullPointException("USER_VIDEO_ORDER_CHANGED");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });

        // Registration reads owner.getActivity() when this runs, so call it once the fragment has
        // an activity.
        liveData.addConfLiveDataObservers(owner.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }

    // 观察CMD事件
    public void observeCmdEvents(@NonNull Fragment owner) {
        // ACTION_SHOW_HIDE_MYSELF is the only UI command handled here and leads to reloadContent;
        // the immersive subclass calls this first and then adds its own map.
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean action_hide_myself) {
                if (action_hide_myself == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ACTION_SHOW_HIDE_MYSELF");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.reloadContent();
                }
            }
        });
        liveData.addConfUICmdObservers(owner.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }

    public void observeVideoEvents(@NonNull Fragment owner) {
        // Video commands are keyed by integer in a SparseArray. Keys 18 and 92 lead to
        // refreshContent, and key 5 leads to reloadContent.
        SparseArray<Observer> map = new SparseArray<>();
        // CMD_VIDEO_DATASIZECHANGED
        map.put(18, new Observer<UserInstTypesInfo>() {
            @Override
            public void onChanged(@Nullable UserInstTypesInfo userInstTypesInfo) {
                if (userInstTypesInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_DATASIZECHANGED");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.refreshContent();
                }
            }
        });


        // CMD_USER_MULTI_STREAM_VIDEO_POSITION_CHANGED
        map.put(92,
                new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long pageIndex) {
                        // Unlike the other handlers, a null page index throws NullPointerException
                        // here instead of returning; the value itself is not read.
                        Objects.requireNonNull(pageIndex, "CMD_USER_MULTI_STREAM_VIDEO_POSITION_CHANGED");
                        if (uiCallback != null) {
                            uiCallback.refreshContent();
                        }
                    }
                });

        // CMD_VIDEO_STATUS
        map.put(5, new Observer<UserInstTypesInfo>() {
            @Override
            public void onChanged(@Nullable UserInstTypesInfo userInstTypesInfo) {
                if (userInstTypesInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.reloadContent();
                }
            }
        });
        liveData.addConfCmdObservers(owner.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }

    public void observeShareEvents(@NonNull Fragment owner) {
        HashMap<ZmShareLiveDataType, Observer> map = new HashMap<>();
        // A change in whether video is merged into the shared content leads to reloadContent, not
        // refreshContent.
        map.put(ZmShareLiveDataType.SHARE_SOURCE_VIDEO_MERGE_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isVideoMergeOnShare) {
                if (isVideoMergeOnShare == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_SOURCE_VIDEO_MERGE_STATUS_CHANGED");
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.reloadContent();
                }
            }
        });
        liveData.addShareLiveDataObservers(owner.getActivity(),
                ZmUIUtils.getFragmentViewLifecycleOwner(owner),
                map);
    }

    @Override
    public void observeAll(@NonNull Fragment owner) {
        // All four groups add to the same liveData, so one release call removes them together.
        observeLiveData(owner);
        observeCmdEvents(owner);
        observeVideoEvents(owner);
        observeShareEvents(owner);
    }

    @Override
    public void release() {
        // The callback is cleared before the observers are removed, so an event delivered in
        // between finds a null uiCallback and is ignored.
        uiCallback = null;
        liveData.removeAllObservers();
    }

    @Override
    public void setUiCallback(@Nullable GalleryContentUICallback uiCallback) {
        // May be set before or after observeAll; until it is set, every handler skips its callback
        // call.
        this.uiCallback = uiCallback;
    }
}
