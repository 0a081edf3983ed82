package com.belrozo.videobox.confapp.meeting.report;

public class ZmInMeetingReportDialogController {
    /** Whom the sent report removed from the meeting. */
    public enum DialogType {
        removeNone
    }

    /** The engine stand-in removes no one for a report. */
    public DialogType parseDialogType() { return DialogType.removeNone; }
}
