package com.belrozo.videobox.view.sip.livetranscript;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A spoken sentence of the transcript: its speaker, text and end time. A search keeps on it the
 * offsets of the keyword in the text and the keyword's length.
 */
public class TranscriptTextItem extends TranscriptItem {
    @Nullable
    private final String text;
    @Nullable
    private final String speaker;
    private final long endTime;
    @NonNull
    private final List<Integer> matchIndices = new ArrayList<>();
    private int searchLength;

    public TranscriptTextItem(long startTime, @Nullable String text, @Nullable String speaker, long endTime) {
        super(startTime);
        this.text = text;
        this.speaker = speaker;
        this.endTime = endTime;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public String getSpeaker() {
        return speaker;
    }

    public long getEndTime() {
        return endTime;
    }

    @NonNull
    public List<Integer> getMatchIndices() {
        return matchIndices;
    }

    public int getSearchLength() {
        return searchLength;
    }

    public void setSearchLength(int searchLength) {
        this.searchLength = searchLength;
    }
}
