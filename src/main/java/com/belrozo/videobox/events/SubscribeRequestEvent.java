package com.belrozo.videobox.events;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.ZoomSubscribeRequestItem;

/**
 * Posted on the event bus when a contact request was answered.
 */
public class SubscribeRequestEvent {
    @NonNull
    public final ZoomSubscribeRequestItem item;
    public final boolean declined;
    public final boolean accepted;

    public SubscribeRequestEvent(@NonNull ZoomSubscribeRequestItem item, boolean declined, boolean accepted) {
        this.item = item;
        this.declined = declined;
        this.accepted = accepted;
    }
}
