package com.belrozo.videobox.conference.model;

/**
 * Whether the presenter starts or stops sharing.
 */
public enum ZmPresentShareStatus {
    START,
    STOP;
}
