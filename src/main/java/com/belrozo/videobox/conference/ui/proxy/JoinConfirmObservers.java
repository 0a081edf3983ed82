package com.belrozo.videobox.conference.ui.proxy;

import androidx.lifecycle.Observer;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;

/** Observes the activity's join-confirm events, for as long as the owner lives. */
public class JoinConfirmObservers {
    public static void addObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmJoinConfirmMLiveDataType,Observer> a2) { new ConfAppUiLiveData().addObservers(a0, a1, a2); }
}
