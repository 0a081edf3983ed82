package com.belrozo.videobox.conference.viewmodel.livedata;

import androidx.lifecycle.Observer;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;

public class ConfStateLiveData {
    public void addConfDialogObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmConfDialogLiveDataType,Observer> a2) { }
    public void addSceneObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmSceneLiveDataType,Observer> a2) { }
    public void clearObservers() { }
    public void removeObservers() { }
    public Object clear() { return null; }
}
