package com.belrozo.videobox.share.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the user shares: the kind of view that shows it and its content (a camera id, a page, a
 * file name, a picture).
 */
public class ShareContentInfo<T> {
    @NonNull
    private final ShareContentViewType viewType;
    @Nullable
    private final T content;

    public ShareContentInfo(@NonNull ShareContentViewType viewType, @Nullable T content) {
        this.viewType = viewType;
        this.content = content;
    }

    @NonNull
    public ShareContentViewType getViewType() {
        return viewType;
    }

    @Nullable
    public T getContent() {
        return content;
    }
}
