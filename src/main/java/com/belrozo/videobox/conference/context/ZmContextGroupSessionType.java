package com.belrozo.videobox.conference.context;

/**
 * The group of UI sessions an activity attaches.
 */
public enum ZmContextGroupSessionType {

}
