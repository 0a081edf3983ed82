package com.belrozo.videobox.conference.viewmodel.audio;

public class BOConfModel {
    public boolean isHelpRequested() { return false; }
    public void refreshBOState() { }
    /** Users joined or left (event type) while in a breakout room: the room's state is refreshed. */
    public void onUserEvents(int eventType, java.util.List<com.belrozo.videobox.conference.context.event.UserEvent> items) { refreshBOState(); }
    public void requestHelp() { }
    public Object joinBO() { return null; }
}
