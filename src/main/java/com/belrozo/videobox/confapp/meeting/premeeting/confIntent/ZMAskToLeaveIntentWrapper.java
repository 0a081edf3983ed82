package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

public class ZMAskToLeaveIntentWrapper {
    public ZMAskToLeaveIntentWrapper(int a0) { }
    public ZMAskToLeaveIntentWrapper() { }
    public Object getmReason() { return null; }
}
