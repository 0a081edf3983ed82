package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Keys of the live data of the leave flow.
 */
public enum LeaveLiveDataType {
    CONF_CANNOT_START_TOKENEXPIRE,
    FOREVER_LEAVE_WITH_NORMAL,
    LEAVE_CALL_WITH_INFO,
    LEAVE_HIDE_LEAVE_MEETING,
    LEAVE_TIP_DISMISS,
    LEAVE_TIP_HIDE_CANCEL_BUTTON,
    LEAVE_TIP_REFRESH_ASSIGN_HOST,
    LEAVE_TIP_SWITCH_TO_ASSIGN_HOST,
    LEAVE_WITH_ERROR_CODE,
    PT_ASK_TO_LEAVE,
    SHOW_LEAVE_MEETING_UI,
    SWITCH_CALL;
}
