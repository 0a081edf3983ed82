package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A row of the chat contact pickers: the contact's chat user id, the row's id and the name shown.
 */
public class MMBuddyItem implements Serializable {
    @Nullable
    private String buddyJid;
    @Nullable
    private String itemId;
    @Nullable
    private String screenName;

    @Nullable
    public String getBuddyJid() { return buddyJid; }

    public void setBuddyJid(@Nullable String buddyJid) { this.buddyJid = buddyJid; }

    @Nullable
    public String getItemId() { return itemId; }

    public void setItemId(@Nullable String itemId) { this.itemId = itemId; }

    @Nullable
    public String getScreenName() { return screenName; }

    public void setScreenName(@Nullable String screenName) { this.screenName = screenName; }
}
