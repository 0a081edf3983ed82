/*
 * Immutable pairing of an int type with an optional ConfAppProtos.CCMessage, both set at
 * construction and returned unchanged.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfAppProtos;

public class LiveTranscriptMessage {

    private final int type;

    @Nullable
    private final ConfAppProtos.CCMessage ccMessage;

    public LiveTranscriptMessage(int type, @Nullable ConfAppProtos.CCMessage ccMessage) {
        this.type = type;
        this.ccMessage = ccMessage;
    }

    @Nullable
    public ConfAppProtos.CCMessage getCcMessage() {
        return ccMessage;
    }

    public int getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        // A null message prints as an empty string rather than null, so the log text shows the
        // label with nothing after it.
        return "ZmLiveTranscriptMessage{" +
                "mCCMessage=" + (ccMessage == null ? "" : ccMessage.toString()) +
                ", mType=" + type +
                '}';
    }
}
