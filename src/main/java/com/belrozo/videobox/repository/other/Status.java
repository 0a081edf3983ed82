package com.belrozo.videobox.repository.other;

/**
 * State of a Resource: loading, loaded or failed.
 */
public enum Status {
    ERROR,
    LOADING,
    SUCCESS;
}
