package com.belrozo.videobox.confapp.meeting.premeeting.confIntent;

public class ZMNewIncomingCallConfIntentWrapper {
}
