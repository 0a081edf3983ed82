package com.belrozo.videobox.conference.model.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * An inner message handler that reaches its target through a weak reference; setTarget points it
 * at a new instance. handleInnerMsg returns whether the message was handled; here none is.
 */
public class ConfInnerMsgHandler2<T> extends ConfInnerMsgHandler {
    @Nullable
    public WeakReference<T> mRef = null;
    public ConfInnerMsgHandler2(@NonNull T target) { setTarget(target); }
    public ConfInnerMsgHandler2() { }
    public void setTarget(@NonNull T target) { mRef = new WeakReference<>(target); }
}
