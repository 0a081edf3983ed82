package com.belrozo.videobox.confapp.component;

/**
 * The view mode of the conference component.
 */
public enum ZMConfEnumViewMode {
    CONF_VIEW,
    SILENT_VIEW;
}
