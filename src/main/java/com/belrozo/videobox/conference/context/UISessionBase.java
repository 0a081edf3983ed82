package com.belrozo.videobox.conference.context;

import android.app.Activity;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.node.EventsNode;
import com.belrozo.videobox.conference.model.observer.InnerMsgNode;
import us.zoom.androidlib.app.ZMActivity;

public class UISessionBase {
    public int MAIN_THUMBNAIL_RUN = 0;
    public int MAIN_THUMBNAIL_STOP = 0;
    public int MAIN_THUMBNAIL_UPDATE = 0;
    public Activity activity = null;
    public EventsNode eventsNode = null;
    public UISessionBase(EventsNode a0, InnerMsgNode a1) { }
    public UISessionBase() { }
    public String getSessionName() { return null; }
    public ZmUISessionType getSessionType() { return null; }
    public void onActivityCreated(ZMActivity a0) { }
    public void onActivityPause(ZMActivity a0) { }
    public void onActivityResume(ZMActivity a0, ZmContextGroupSessionType a1) { }
    public <T> boolean onUICommand(ConfUICommand<T> a0) { return false; }
}
