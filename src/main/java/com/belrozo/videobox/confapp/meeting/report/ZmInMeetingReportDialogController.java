package com.belrozo.videobox.confapp.meeting.report;

public class ZmInMeetingReportDialogController {
    public static class DialogType {
    }
}
