/*
 * Defers one of two calls in a Runnable: a LocationNotifier step given a completion source, a
 * location manager and a listener, or a ParseTaskUtils step that reports a task to a
 * ParseCallback2. The constructor used fixes the mode and how source and callback are read.
 */
package com.parse;

import android.location.LocationListener;
import android.location.LocationManager;

import bolts.Task;
import bolts.TaskCompletionSource;

public final class TaskCallbackRunnable implements Runnable {
    public final int mode;
    public final TaskCompletionSource completion;
    /**
     * Holds a LocationManager in mode 0 and a Task in mode 1; run() casts it to match.
     */
    public final Object source;
    public final Object callback;

    public TaskCallbackRunnable(TaskCompletionSource completion, LocationManager locationManager, LocationListener listener) {
        this.mode = 0;
        this.completion = completion;
        this.source = locationManager;
        this.callback = listener;
    }

    public TaskCallbackRunnable(Task task, ParseCallback2 callback, TaskCompletionSource completion) {
        this.mode = 1;
        this.source = task;
        this.callback = callback;
        this.completion = completion;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                LocationNotifier.runWithListener(this.completion, ((LocationManager)this.source), ((LocationListener)this.callback));
                return;
            }
            default: {
                ParseTaskUtils.runCallback(((Task)this.source), ((ParseCallback2)this.callback), this.completion);
            }
        }
    }
}
