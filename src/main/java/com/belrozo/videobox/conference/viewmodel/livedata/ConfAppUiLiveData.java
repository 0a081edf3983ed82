package com.belrozo.videobox.conference.viewmodel.livedata;

import android.util.SparseArray;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.mvvm.ZmObserver;

public class ConfAppUiLiveData {
    public void addCmdObservers(FragmentActivity a0, LifecycleOwner a1, SparseArray<Observer> a2) { }
    public void addConfCmdObservers(FragmentActivity a0, LifecycleOwner a1, SparseArray<Observer> a2) { }
    public void addConfDialogObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmConfDialogLiveDataType,Observer> a2) { }
    public void addConfLiveDataObservers(FragmentActivity a0, LifecycleOwner a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    public void addConfObservers(FragmentActivity a0, FragmentActivity a1, SparseArray<Observer> a2) { }
    public void addConfUICmdObservers(FragmentActivity a0, LifecycleOwner a1, HashMap<ZmConfUICmdType,Observer> a2) { }
    public void addForeverObserver(ZmMutableLiveData<Boolean> a0, ZmObserver<Boolean> a1) { }
    public void addObserver(ZmMutableLiveData<Boolean> a0, ZmObserver<Boolean> a1) { }
    public void addObservers(Object a0, Object a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    public void addSceneObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmSceneLiveDataType,Observer> a2) { }
    public void addShareLiveDataObservers(FragmentActivity a0, LifecycleOwner a1, HashMap<ZmShareLiveDataType,Observer> a2) { }
    public void addUserCmdObservers(ZMActivity a0, ZMActivity a1, SparseArray<Observer> a2) { }
    public void clearObservers() { }
    public void observeConfLiveData(FragmentActivity a0, LifecycleOwner a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    public void observeConfLiveData(ZMActivity a0, ZMActivity a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    public void observeConfUICmds(FragmentActivity a0, LifecycleOwner a1, HashMap<ZmConfUICmdType,Observer> a2) { }
    public void observeEvents(ZMActivity a0, ZMActivity a1, SparseArray<Observer> a2) { }
    public void observeLeaveLiveData(ZMActivity a0, ZMActivity a1, HashMap<LeaveLiveDataType,Observer> a2) { }
    public void observeLiveData(ZMActivity a0, ZMActivity a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    public void observeUiCmd(ZMActivity a0, ZMActivity a1, HashMap<ZmConfUICmdType,Observer> a2) { }
    public void observeUserCmds(FragmentActivity a0, LifecycleOwner a1, SparseArray<Observer> a2) { }
    public void removeAllObservers() { }
    public void removeObserver(ZmMutableLiveData<Boolean> a0, ZmObserver a1) { }
    public void removeObservers() { }
    public Object clear() { return null; }
}
