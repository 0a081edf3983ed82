package com.belrozo.videobox.conference.ui.proxy;

import androidx.lifecycle.Observer;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import java.util.HashMap;
import us.zoom.androidlib.app.ZMActivity;

public class ConfUICmdObservers {
    public static void addObservers(ZMActivity a0, ZMActivity a1, HashMap<ZmConfUICmdType,Observer> a2) { }
}
