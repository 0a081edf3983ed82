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
    /** The e-mail address of a contact outside the chat directory; none of the engine stand-in's has one. */
    @Nullable
    private String accountEmail;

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

    @Nullable
    public String getAccountEmail() {
        return accountEmail;
    }

    /** A contact reached by e-mail only, with no chat user id. */
    public boolean ismIsExtendEmailContact() {
        return jid == null && accountEmail != null;
    }
}
