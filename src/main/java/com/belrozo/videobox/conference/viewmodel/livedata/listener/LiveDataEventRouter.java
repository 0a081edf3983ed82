/*
 * Declares main-thread lookups that return nullable ZmSingleLiveDataEvent instances by annotation,
 * share, conference dialog, join confirm or scene type. Unlike the other two lookup contracts
 * here, it has no getter by position; selectIndex takes the int instead.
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

public interface LiveDataEventRouter {
    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getAnnotationEvent(@NonNull ZmAnnotationLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getShareEvent(@NonNull ZmShareLiveDataType type);

    /**
     * Returns nothing and declares no range for index. Any effect of the chosen index shows only
     * through state the implementation keeps.
     */
    @MainThread
    void selectIndex(int index);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getConfDialogEvent(@NonNull ZmConfDialogLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getJoinConfirmEvent(@NonNull ZmJoinConfirmMLiveDataType type);

    @MainThread
    @Nullable
    ZmSingleLiveDataEvent getSceneEvent(@NonNull ZmSceneLiveDataType type);
}
