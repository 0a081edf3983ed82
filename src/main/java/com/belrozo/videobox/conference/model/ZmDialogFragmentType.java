package com.belrozo.videobox.conference.model;

/**
 * Dialog fragments that the conference shows by type.
 */
public enum ZmDialogFragmentType {
    ARCHIVE_REMINDER,
    LanguageInterpretationDialog,
    LiveStreamDialog,
    NDI_BROADCAST_STATUS_CHANGED,
    RECORDING_REMINDER_DIALOG,
    RecordControl;
}
