package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A contact row of the picker, made from an address book contact, or a placeholder ("fake") row
 * that stands for a group or a partial pick.
 */
public class MMSelectContactsListItem extends MMBuddyItem {
    @Nullable
    private IMAddrBookItem addrBookItem;
    private boolean fakeContactsListItem;

    public MMSelectContactsListItem() {
    }

    public MMSelectContactsListItem(@NonNull IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
        setBuddyJid(addrBookItem.getJid());
        setItemId(addrBookItem.getJid());
        setScreenName(addrBookItem.getScreenName());
    }

    @Nullable
    public IMAddrBookItem getAddrBookItem() { return addrBookItem; }

    public boolean isFakeContactsListItem() { return fakeContactsListItem; }

    public void setFakeContactsListItem(boolean fakeContactsListItem) { this.fakeContactsListItem = fakeContactsListItem; }
}
