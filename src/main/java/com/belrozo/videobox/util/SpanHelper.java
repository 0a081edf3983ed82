package com.belrozo.videobox.util;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.view.ContactSpan;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

import us.zoom.androidlib.widget.ZMEditText;

/**
 * The picked contacts in a picker's input box: each one's name, marked by a ContactSpan.
 */
public class SpanHelper {
    public static void updateContactSpan(FragmentActivity activity, ZMEditText editText, boolean add, @NonNull MMSelectContactsListItem item) {
        updateContactSpan(activity, editText, add, item, null);
    }

    /**
     * Removes the name of the contact with the item's id, then, when adding, appends the item's name
     * marked by a ContactSpan (and the click span, if given).
     */
    public static void updateContactSpan(FragmentActivity activity, ZMEditText editText, boolean add,
                                         @NonNull MMSelectContactsListItem item, @Nullable ClickableSpan clickSpan) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        for (ContactSpan span : text.getSpans(0, text.length(), ContactSpan.class)) {
            if (TextUtils.equals(span.getContactItem().getItemId(), item.getItemId())) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.delete(start, end);
            }
        }
        if (!add) {
            return;
        }
        int start = text.length();
        text.append(item.getScreenName() == null ? "" : item.getScreenName());
        text.setSpan(new ContactSpan(item), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickSpan != null) {
            text.setSpan(clickSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
