package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

/**
 * A chat message as the chat list shows it. A meeting card message carries where the meeting was
 * posted, or the summary of the meeting.
 */
public class MMMessageItem {
    /** The chat session a meeting card was posted to: its id, name and kind (3 for a channel). */
    public static class MeetingCardPostInfo {
        @Nullable
        public String sessionId;
        @Nullable
        public String sessionName;
        public int sessionType;
    }

    /** The summary text of a meeting card. */
    public static class MeetingCardSummaryInfo {
        @Nullable
        public String summary;
    }
}
