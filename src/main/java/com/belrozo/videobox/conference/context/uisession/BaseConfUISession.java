package com.belrozo.videobox.conference.context.uisession;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.dispatcher.ConfInnerMsgDispatcher;
import com.belrozo.videobox.conference.model.dispatcher.ConfUICmdDispatcher;
import com.belrozo.videobox.conference.model.message.ConfInnerMessage;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import us.zoom.androidlib.app.ZMActivity;

public class BaseConfUISession {
    public ZMActivity mActivity = null;
    public ConfInnerMsgDispatcher mInnerMsgDispatcher = null;
    public ConfUICmdDispatcher mUICmdDispatcher = null;
    public BaseConfUISession(ConfUICmdDispatcher a0, ConfInnerMsgDispatcher a1) { }
    public BaseConfUISession() { }
    public <T> boolean handleInnerMsg(ConfInnerMessage<T> a0) { return false; }
    public <T> boolean handleUICommand(ConfUICommand<T> a0) { return false; }
    public boolean onActivityResult(ZMActivity a0, int a1, int a2, Intent a3) { return false; }
    public void onAttach(ZMActivity a0, ZmContextGroupSessionType a1) { }
    public void onDetach(ZMActivity a0) { }
}
