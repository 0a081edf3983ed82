package com.belrozo.videobox.conference.model.data;

/**
 * The view the conference screen shows.
 */
public enum ZmConfViewMode {
    CALL_CONNECTING_VIEW,
    CONF_VIEW,
    PRESENT_ROOM_LAYER,
    SILENT_VIEW,
    VERIFYING_MEETING_VIEW,
    WAITING_JOIN_VIEW;
}
