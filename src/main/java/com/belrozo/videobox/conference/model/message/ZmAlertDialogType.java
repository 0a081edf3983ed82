package com.belrozo.videobox.conference.model.message;

/**
 * Alert dialogs that the conference shows by type.
 */
public enum ZmAlertDialogType {
    BANDWIDTH_LIMIT_DISABLE_VIDEO,
    CMR_TIMEOUT_MESSAGE,
    POLLING_RETRIEVE_DOC_FAILED;
}
