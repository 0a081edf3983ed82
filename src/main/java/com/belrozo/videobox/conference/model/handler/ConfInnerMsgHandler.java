package com.belrozo.videobox.conference.model.handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ConfInnerMsg;

/** Receives the inner messages of the types it is registered for; returns whether it handled one. */
public class ConfInnerMsgHandler {
    public <M> boolean handleInnerMsg(@NonNull ConfInnerMsg<M> msg) { return false; }
}
