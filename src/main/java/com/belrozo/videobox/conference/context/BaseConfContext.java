package com.belrozo.videobox.conference.context;

import com.belrozo.videobox.conference.model.dispatcher.ConfInnerMsgDispatcher;
import com.belrozo.videobox.conference.model.dispatcher.ConfUICmdDispatcher;
import com.belrozo.videobox.conference.model.message.ConfInnerMessage;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.node.EventsNode;
import com.belrozo.videobox.conference.model.observer.ConfUIEventsNode;
import com.belrozo.videobox.conference.model.observer.InnerMsgNode;
import us.zoom.androidlib.app.ZMActivity;

public class BaseConfContext {
    public ZMActivity activity = null;
    public EventsNode eventsNode = null;
    public ZMActivity mActivity = null;
    public ConfInnerMsgDispatcher mInnerMsgDispatcher = null;
    public ConfUICmdDispatcher mUICmdDispatcher = null;
    public BaseConfContext(ConfUICmdDispatcher a0, ConfInnerMsgDispatcher a1) { }
    public BaseConfContext(ConfUIEventsNode a0, InnerMsgNode a1) { }
    public BaseConfContext() { }
    public <T> boolean handleInnerMsg(ConfInnerMessage<T> a0) { return false; }
    public <T> boolean handleUICommand(ConfUICommand<T> a0) { return false; }
    public void onActivityPause(ZMActivity a0) { }
    public void onActivityResume(ZMActivity a0, ZmContextGroupSessionType a1) { }
    public void onAttach(ZMActivity a0, ZmContextGroupSessionType a1) { }
    public void onCreate(ZMActivity a0, ZmContextGroupSessionType a1) { }
    public void onDestroy(ZMActivity a0) { }
    public void onDetach(ZMActivity a0) { }
    public void onResume(ZMActivity a0) { }
    public boolean onUserStatusChanged(int a0, int a1, long a2, int a3) { return false; }
}
