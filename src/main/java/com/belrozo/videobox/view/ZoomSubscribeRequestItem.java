package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A contact request: the chat user (jid) who asks to be added to the contacts.
 */
public class ZoomSubscribeRequestItem implements Serializable {
    @NonNull
    private final String jid;

    public ZoomSubscribeRequestItem(@NonNull String jid) {
        this.jid = jid;
    }

    @NonNull
    public String getJid() {
        return jid;
    }
}
