package com.belrozo.videobox.asr.engine;

import androidx.annotation.Nullable;

/**
 * Display names of the speech recognition engines of a live transcript.
 */
public final class AsrEngineNames {

    private AsrEngineNames() {
    }

    /**
     * Returns the name shown after "powered by" for an engine type, or null when no engine is set
     * (type 0 or less), which hides the label.
     */
    @Nullable
    public static String getEngineName(int asrEngineType) {
        if (asrEngineType <= 0) {
            return null;
        }
        return "ASR " + asrEngineType;
    }
}
