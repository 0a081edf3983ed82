package com.belrozo.videobox.common;

/**
 * Delays and durations (ms) that the meeting UI waits before it shows, hides or announces something.
 */
public final class UiDelays {
    /** Delay before a changed title gets the accessibility focus. */
    public static final long ACCESSIBILITY_FOCUS_DELAY = 1000L;
    /** A caption is cleared this long after the latest one. */
    public static final long CAPTION_TIMEOUT = 5000L;
    /** Delay of a reminder or status refresh. */
    public static final long DEFAULT_DELAY = 1000L;
    /** Delay of a prompt posted by the app signal model. */
    public static final long PROMPT_DELAY = 1000L;
    /** Delay of the recording reminder alert. */
    public static final long RECORDING_REMINDER_DELAY = 1000L;
    /** How long a timed tip stays. */
    public static final long TIP_DURATION = 3000L;

    private UiDelays() {
    }
}
