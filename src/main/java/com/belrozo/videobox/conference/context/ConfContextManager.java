package com.belrozo.videobox.conference.context;

import android.app.Activity;
import com.belrozo.videobox.conference.model.message.ConfInnerMessage;
import com.belrozo.videobox.conference.model.observer.HandlerObserver;
import com.belrozo.videobox.conference.model.observer.InnerMsgObserver;
import com.belrozo.videobox.conference.model.observer.UICmdObserver;
import us.zoom.androidlib.app.ZMActivity;

public class ConfContextManager {
    private static final ConfContextManager sInstance = new ConfContextManager();
    public static ConfContextManager b() { return sInstance; }
    public void dispatchInnerMsg(ZMActivity a0, ConfInnerMessage a1) { }
    public HandlerObserver getHandlerObserver(ZMActivity a0) { return null; }
    public InnerMsgObserver getInnerMsgObserver(ZMActivity a0, ZmUISessionType a1) { return null; }
    public static ConfContextManager getInstance() { return sInstance; }
    public UICmdObserver getUICmdObserver(ZMActivity a0, ZmUISessionType a1) { return null; }
    public void getUISession(ZMActivity a0, ZmUISessionType a1) { }
    public Object a(Activity a0) { return null; }
}
