package net.torberia.common;

import android.app.Activity;

/**
 * Recorder for users without scoring access: the same engine session detects when speech starts
 * and ends, and callers show no score from its result.
 */
public class VoiceDetectRecorderService extends LanvatiaRecorderService {
    public static VoiceDetectRecorderService voiceDetectInstance;

    public static VoiceDetectRecorderService getInstance(Activity activity) {
        if (voiceDetectInstance == null) {
            voiceDetectInstance = new VoiceDetectRecorderService(activity);
        }
        return voiceDetectInstance;
    }

    public VoiceDetectRecorderService(Activity activity) {
        super(activity);
    }

    @Override
    public void release(Activity activity) {
        super.release(activity);
        voiceDetectInstance = null;
    }
}
