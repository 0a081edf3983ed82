package com.belrozo.videobox.conference.viewmodel.livedata;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.mvvm.ZmSingleLiveDataEvent;

public interface ConfLiveDataProvider {
    ZmSingleLiveDataEvent getAnnotationEvent(ZmAnnotationLiveDataType a0);
    ZmMutableLiveData getBOLiveData(BOLiveDataType a0);
    default ZmMutableLiveData getConfCmdLiveData(int cmd) { return getInstLiveData(cmd); }
    ZmSingleLiveDataEvent getConfDialogEvent(ZmConfDialogLiveDataType a0);
    default ZmMutableLiveData getConfDialogLiveData(ZmConfDialogLiveDataType type) { return getDialogLiveData(type); }
    ZmMutableLiveData getConfLiveData(ZmConfLiveDataType a0);
    default ZmMutableLiveData getConfStatusLiveData(int cmd) { return getInstLiveData(cmd); }
    ZmMutableLiveData getDialogLiveData(ZmConfDialogLiveDataType a0);
    ZmSingleLiveDataEvent getEventByType(int a0);
    ZmMutableLiveData getInstLiveData(int a0);
    ZmSingleLiveDataEvent getJoinConfirmEvent(ZmJoinConfirmMLiveDataType a0);
    default ZmMutableLiveData getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType type) { return getJoinConfirmEvent(type); }
    ZmMutableLiveData getLeaveLiveData(LeaveLiveDataType a0);
    default ZmMutableLiveData getLiveData(ZmConfLiveDataType type) { return getConfLiveData(type); }
    default ZmMutableLiveData getLiveData(LeaveLiveDataType type) { return getLeaveLiveData(type); }
    default ZmMutableLiveData getLiveData(ZmConfDialogLiveDataType type) { return getDialogLiveData(type); }
    ZmMutableLiveData getMeetingLiveData(int a0);
    ZmSingleLiveDataEvent getSceneEvent(ZmSceneLiveDataType a0);
    default ZmMutableLiveData getSceneEventLiveData(ZmSceneLiveDataType type) { return getSceneEvent(type); }
    ZmMutableLiveData getSceneLiveData(ZmSceneLiveDataType a0);
    ZmSingleLiveDataEvent getShareEvent(ZmShareLiveDataType a0);
    ZmMutableLiveData getShareLiveData(ZmShareLiveDataType a0);
    ZmMutableLiveData getUICmdLiveData(ZmConfUICmdType a0);
    default ZmMutableLiveData getUserCmdLiveData(int cmd) { return getMeetingLiveData(cmd); }
    default ZmMutableLiveData obtainCmdLiveData(ZmConfUICmdType type) { return getUICmdLiveData(type); }
    default ZmMutableLiveData obtainLiveData(ZmConfLiveDataType type) { return getConfLiveData(type); }
    /** Drops the live data of the type, so the next get makes a new one; a model holds none of its own. */
    default void removeLiveData(ZmConfLiveDataType type) { }
}
