/*
 * Receives each classified engine result; setting cancelled makes CallbackTransmit stop
 * delivering.
 */
package com.lanvatia.aiengine.inner;

import com.lanvatia.aiengine.EvalResult;

public abstract class CommonSdkCallback {
    public volatile boolean cancelled = false;

    public abstract void onResult(EvalResult result);
}
