/*
 * Declares main-thread lookups that return a nullable ZmSingleLiveDataEvent for a scene,
 * annotation, join confirm, share or conference dialog type. getEventAt fetches one by integer
 * position. It is the same lookup surface as the other two contracts, under different method
 * names, so an implementer must supply all six methods.
 */
package com.belrozo.videobox.conference.viewmodel.livedata.listener;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmAnnotationLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;

import us.zoom.androidlib.mvvm.ZmSingleLiveDataEvent;

public interface LiveDataEventSource {
    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getSceneEvent2(@NonNull ZmSceneLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getAnnotationEvent2(@NonNull ZmAnnotationLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getJoinConfirmEvent2(@NonNull ZmJoinConfirmMLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getShareEvent2(@NonNull ZmShareLiveDataType type);

    /**
     * Position-based lookup with no declared range for index. A null result is allowed, so callers
     * must handle a missing event at any position.
     */
    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getEventAt(int index);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getConfDialogEvent2(@NonNull ZmConfDialogLiveDataType evenType);
}
