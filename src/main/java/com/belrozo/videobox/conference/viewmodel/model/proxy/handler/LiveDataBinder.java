package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import java.util.HashMap;

public class LiveDataBinder {
    public static void addConfCmdObservers(ViewModelStoreOwner a0, LifecycleOwner a1, SparseArray<Observer> a2) { }
    public static void addLiveDataObservers(ViewModelStoreOwner a0, LifecycleOwner a1, HashMap<ZmConfLiveDataType,Observer> a2) { }
    public static void addMultiInstCmdObservers(ViewModelStoreOwner a0, LifecycleOwner a1, SparseArray<Observer> a2) { }
    public static void addUICmdObservers(ViewModelStoreOwner a0, LifecycleOwner a1, HashMap<ZmConfUICmdType,Observer> a2) { }
}
