package com.belrozo.videobox.conference.model.dispatcher;

import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import java.util.HashSet;

public class ConfInnerMsgDispatcher {
    public void onTypesAdded(Object a0, HashSet<ZmConfInnerMsgType> a1) { }
    public void onTypesRemoved(Object a0, HashSet<ZmConfInnerMsgType> a1) { }
}
