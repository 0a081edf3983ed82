package com.belrozo.videobox.conference.model.handler;

import com.belrozo.videobox.conference.context.event.UserEvent;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import java.lang.ref.WeakReference;
import java.util.List;

public class ConfUICmdHandler2<T> {
    public WeakReference mRef = null;
    public ConfUICmdHandler2(Object a0) { }
    public ConfUICmdHandler2() { }
    public <T> boolean handleUICommand(ConfUICommand<T> a0) { return false; }
    public boolean onChatMessagesReceived(int a0, boolean a1, List a2) { return false; }
    public boolean onUserEvents(int a0, boolean a1, int a2, List<UserEvent> a3) { return false; }
    public boolean onUserStatusChanged(int a0, int a1, long a2, int a3) { return false; }
    public boolean onUsersStatusChanged(int a0, boolean a1, int a2, List<Long> a3) { return false; }
    public static class ShareUserChangedInfo {
    }
}
