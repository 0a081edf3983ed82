package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Keys of the breakout room live data.
 */
public enum BOLiveDataType {
    BO_ROOM_CHANGE,
    BO_ROOM_TITLE_UPDATE,
    BO_STOP_REQUEST,
    MASTER_CONF_HOST_OR_BOCONTROL_CHANGED,
    PENDING_BOSTART_REQUEST;
}
