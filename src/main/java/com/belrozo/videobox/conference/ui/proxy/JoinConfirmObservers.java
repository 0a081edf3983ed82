package com.belrozo.videobox.conference.ui.proxy;

import androidx.lifecycle.Observer;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;

public class JoinConfirmObservers {
    public static void addObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmJoinConfirmMLiveDataType,Observer> a2) { }
}
