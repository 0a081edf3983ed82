package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Keys of the scene live data.
 */
public enum ZmSceneLiveDataType {
    ON_SCENE_CHANGED,
    ON_SCENE_CHANGING,
    SCENE_UIPOS_INFO_CHANGED,
    SWITCH_SCENCE;
}
