package com.belrozo.videobox.view.mm.sticker;

import androidx.annotation.Nullable;

/**
 * A sticker the user added to their own set.
 */
public class PrivateSticker {
    @Nullable
    private final String stickerId;

    public PrivateSticker(@Nullable String stickerId) {
        this.stickerId = stickerId;
    }

    @Nullable
    public String getStickerId() {
        return stickerId;
    }
}
