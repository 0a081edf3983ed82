package com.belrozo.videobox.conference.model.handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ConfUICommand;

/** Receives the UI commands of the types it is registered for; returns whether it handled one. */
public class ConfUICmdHandler {
    public <C> boolean handleUICommand(@NonNull ConfUICommand<C> cmd) { return false; }
}
