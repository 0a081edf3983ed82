package com.belrozo.videobox.conference.model.dispatcher;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import java.util.HashSet;

public class ConfUICmdDispatcher {
    public void onTypesAdded(Object a0, HashSet<ZmConfUICmdType> a1) { }
    public void onTypesRemoved(Object a0, HashSet<ZmConfUICmdType> a1) { }
}
