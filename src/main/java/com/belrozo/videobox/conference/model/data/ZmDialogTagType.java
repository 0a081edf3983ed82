package com.belrozo.videobox.conference.model.data;

/**
 * Tags of the dialogs shown by tag.
 */
public enum ZmDialogTagType {
    APPS_SIGNALING_TAG;
}
