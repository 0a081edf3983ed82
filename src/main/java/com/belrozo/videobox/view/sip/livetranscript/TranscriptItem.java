package com.belrozo.videobox.view.sip.livetranscript;

/**
 * An entry of a phone call's live transcript, at its start time (ms).
 */
public class TranscriptItem {
    private final long startTime;

    public TranscriptItem(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
