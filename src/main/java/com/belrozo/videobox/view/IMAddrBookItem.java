package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A contact of the address book: the chat user id (jid) and the name shown for it.
 */
public class IMAddrBookItem implements Serializable {
    @Nullable
    private final String jid;
    @NonNull
    private final String screenName;

    public IMAddrBookItem(@Nullable String jid, @Nullable String screenName) {
        this.jid = jid;
        this.screenName = screenName == null ? "" : screenName;
    }

    @Nullable
    public String getJid() {
        return jid;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }
}
