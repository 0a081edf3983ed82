package com.belrozo.videobox.conference.context;

/**
 * The UI session a command handler is registered in.
 */
public enum ZmUISessionType {
    Dialog,
    Main_Thumbnail,
    View;
}
