/*
 * Routes a completed Bolts task, together with one Capture holder, to one of four static handlers
 * in OfflineStore, ParseCommandCache or ParseAnalytics, selected by the mode given at
 * construction.
 */
package com.parse;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

public final class CaptureContinuation implements Continuation {
    public final int mode;
    public final Capture capture;

    public CaptureContinuation(Capture capture, int mode) {
        this.mode = mode;
        this.capture = capture;
    }

    @Override
    public final Object then(Task task) {
        // Modes 0 and 1 go to OfflineStore and mode 2 goes to ParseCommandCache; mode 3 and any
        // unmatched value, negatives included, reach ParseAnalytics.
        switch(this.mode) {
            case 0: {
                return OfflineStore.thenWithCapture0(this.capture, task);
            }
            case 1: {
                return OfflineStore.thenWithCapture1(this.capture, task);
            }
            case 2: {
                return ParseCommandCache.thenWithCapture(this.capture, task);
            }
            default: {
                return ParseAnalytics.thenWithCapture(this.capture, task);
            }
        }
    }
}
