package com.belrozo.videobox.conference.model.data.announce;

import androidx.annotation.StringRes;

/**
 * A text to announce to screen reader users: its kind and its string.
 */
public class AnnounceText {
    private final int type;
    @StringRes
    private final int textId;

    public AnnounceText(int type, @StringRes int textId) {
        this.type = type;
        this.textId = textId;
    }

    public int getType() {
        return type;
    }

    @StringRes
    public int getTextId() {
        return textId;
    }
}
