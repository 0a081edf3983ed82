package org.webrtc.voiceengine;

import android.media.AudioManager;

/**
 * Outlined helper: the audio stream that call sounds play on (the voice call stream).
 */
public final class a_2 {
    public static int a() {
        return AudioManager.STREAM_VOICE_CALL;
    }
}
