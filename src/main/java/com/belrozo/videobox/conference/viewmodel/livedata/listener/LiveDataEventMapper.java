/*
 * Declares main-thread lookups that each return a nullable ZmSingleLiveDataEvent. Five are keyed
 * by a conference dialog, join confirm, scene, annotation or share type, and one by an integer
 * position. Because every result is nullable, callers must null-check before observing or posting
 * to an event.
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

public interface LiveDataEventMapper {
    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getConfDialogEvent3(@NonNull ZmConfDialogLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getJoinConfirmEvent3(@NonNull ZmJoinConfirmMLiveDataType type);

    /**
     * The only lookup by position. The contract declares no range for index, and since null is a
     * permitted result, an implementation may return null for a position that holds no event.
     */
    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getEventAt2(int index);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getSceneEvent3(@NonNull ZmSceneLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getAnnotationEvent3(@NonNull ZmAnnotationLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getShareEvent3(@NonNull ZmShareLiveDataType type);
}
