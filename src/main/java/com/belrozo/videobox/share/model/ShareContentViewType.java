package com.belrozo.videobox.share.model;

/**
 * What a share view shows.
 */
public enum ShareContentViewType {
    Camera,
    CameraPic,
    IMAGE,
    PDF,
    UnKnown,
    WebView,
    WhiteBoard;
}
