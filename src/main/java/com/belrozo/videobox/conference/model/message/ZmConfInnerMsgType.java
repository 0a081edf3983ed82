package com.belrozo.videobox.conference.model.message;

/**
 * Types of the messages passed between the conference UI parts.
 */
public enum ZmConfInnerMsgType {
    ANNOUNCE_TEXT_IN_UI,
    MODE_VIEW_CHANGED,
    PROMOTE_OR_DOWNGRADE,
    SHARE_EVENT_FROM_MAIN_SESSION,
    SHOW_ALERT_DIALOG,
    SHOW_DIALOG_FRAGMENT,
    SHOW_MESSAGE_TIP,
    SWITCH_TO_OR_OUT_DRIVER_MODE;
}
