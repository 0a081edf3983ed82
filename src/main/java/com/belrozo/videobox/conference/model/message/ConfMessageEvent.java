package com.belrozo.videobox.conference.model.message;

import com.belrozo.videobox.conference.model.data.LiveTranscriptMessage;

public class ConfMessageEvent {
    public ConfMessageEvent(ConfMessagePayload a0, long a1) { }
    public ConfMessageEvent(ConfMessagePayload a0, boolean a1) { }
    public ConfMessageEvent(ConfMessagePayload a0, Boolean a1) { }
    public ConfMessageEvent(ConfMessagePayload a0) { }
    public ConfMessageEvent(ConfMessagePayload a0, Integer a1) { }
    public ConfMessageEvent(ConfMessagePayload a0, LiveTranscriptMessage a1) { }
    public ConfMessageEvent() { }
}
