package com.belrozo.videobox.conference.model.node;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import java.util.HashSet;

public class EventsNode {
    public void addConfUICommands(Object a0, HashSet<ZmConfUICmdType> a1) { }
    public void removeConfUICommands(Object a0, HashSet<ZmConfUICmdType> a1) { }
}
