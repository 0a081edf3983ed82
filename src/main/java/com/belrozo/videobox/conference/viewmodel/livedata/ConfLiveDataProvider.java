package com.belrozo.videobox.conference.viewmodel.livedata;

import android.util.SparseArray;
import androidx.lifecycle.Observer;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.mvvm.ZmSingleLiveDataEvent;

public interface ConfLiveDataProvider {
    static void addCmdObservers(ZMActivity a0, ZMActivity a1, SparseArray<Observer> a2) { }
    static void addObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    ZmSingleLiveDataEvent getAnnotationEvent(ZmAnnotationLiveDataType a0);
    ZmMutableLiveData getBOLiveData(BOLiveDataType a0);
    default <V> ZmMutableLiveData<V> getConfCmdLiveData(int a0) { return null; }
    ZmSingleLiveDataEvent getConfDialogEvent(ZmConfDialogLiveDataType a0);
    default <V> ZmMutableLiveData<V> getConfDialogLiveData(ZmConfDialogLiveDataType a0) { return null; }
    ZmMutableLiveData getConfLiveData(ZmConfLiveDataType a0);
    default <V> ZmMutableLiveData<V> getConfStatusLiveData(int a0) { return null; }
    ZmMutableLiveData getDialogLiveData(ZmConfDialogLiveDataType a0);
    ZmSingleLiveDataEvent getEventByType(int a0);
    ZmMutableLiveData getInstLiveData(int a0);
    ZmSingleLiveDataEvent getJoinConfirmEvent(ZmJoinConfirmMLiveDataType a0);
    default ZmMutableLiveData getJoinConfirmLiveData(ZmJoinConfirmMLiveDataType a0) { return null; }
    ZmMutableLiveData getLeaveLiveData(LeaveLiveDataType a0);
    default <V> ZmMutableLiveData<V> getLiveData(ZmConfLiveDataType a0) { return null; }
    ZmMutableLiveData getMeetingLiveData(int a0);
    ZmSingleLiveDataEvent getSceneEvent(ZmSceneLiveDataType a0);
    default <V> ZmMutableLiveData<V> getSceneEventLiveData(ZmSceneLiveDataType a0) { return null; }
    ZmMutableLiveData getSceneLiveData(ZmSceneLiveDataType a0);
    ZmSingleLiveDataEvent getShareEvent(ZmShareLiveDataType a0);
    ZmMutableLiveData getShareLiveData(ZmShareLiveDataType a0);
    ZmMutableLiveData getUICmdLiveData(ZmConfUICmdType a0);
    default <V> ZmMutableLiveData<V> getUserCmdLiveData(int a0) { return null; }
    default <V> ZmMutableLiveData<V> obtainCmdLiveData(ZmConfUICmdType a0) { return null; }
    default <V> ZmMutableLiveData<V> obtainLiveData(ZmConfLiveDataType a0) { return null; }
    default void removeLiveData(ZmConfLiveDataType a0) { }
}
