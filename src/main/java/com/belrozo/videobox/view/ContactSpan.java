package com.belrozo.videobox.view;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

/**
 * Marks, in bold, the name of a picked contact in the picker's input box and keeps the contact.
 */
public class ContactSpan extends StyleSpan {
    @NonNull
    private final MMSelectContactsListItem contactItem;

    public ContactSpan(@NonNull MMSelectContactsListItem contactItem) {
        super(Typeface.BOLD);
        this.contactItem = contactItem;
    }

    @NonNull
    public MMSelectContactsListItem getContactItem() { return contactItem; }
}
