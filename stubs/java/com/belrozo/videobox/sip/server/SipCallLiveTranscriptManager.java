// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.view.sip.livetranscript.TranscriptItem;
import java.util.List;

public class SipCallLiveTranscriptManager {
    private static final SipCallLiveTranscriptManager sInstance = new SipCallLiveTranscriptManager();
    public void addListener(String a0, SipCallLiveTranscriptManager.LiveTranscriptListener a1) { }
    public int getAsrEngineType(String a0) { return 0; }
    public static SipCallLiveTranscriptManager getInstance() { return sInstance; }
    public List<TranscriptItem> getTranscripts(String a0) { return null; }
    public boolean isTranscriptReady(String a0) { return false; }
    public void removeListener(SipCallLiveTranscriptManager.LiveTranscriptListener a0) { }
    public void retryTranscript(String a0) { }
    public static class LiveTranscriptListener {
        public void OnCallTerminate(String a0, int a1) { }
        public void OnLiveTranscriptionResult(String a0, PhoneProtos.CmmSIPCallLiveTranscriptionResultProto a1) { }
        public void onStateChanged(boolean a0) { }
        public void onTranscriptUpdated(String a0, List<TranscriptItem> a1) { }
    }
}
