package com.belrozo.videobox.confapp.meeting.immersive.events;

public class ZmImmersiveEventSender {
}
