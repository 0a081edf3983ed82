/*
 * Carries a Capture holder and a ParseSQLiteDatabase into the continuation chain so that an
 * OfflineStore step can use both when the previous task finishes; the mode picks which of three
 * steps runs.
 */
package com.parse;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

public final class CaptureDatabaseContinuation implements Continuation {
    public final int mode;
    public final Capture capture;
    public final ParseSQLiteDatabase database;

    public CaptureDatabaseContinuation(Capture capture, ParseSQLiteDatabase database, int mode) {
        this.mode = mode;
        this.capture = capture;
        this.database = database;
    }

    @Override
    public final Object then(Task task) {
        // Modes 0 and 1 select the first two handlers; mode 2 and every other value reach
        // thenWithCaptureAndDatabase2, so an unexpected mode runs that step rather than failing.
        switch(this.mode) {
            case 0: {
                return OfflineStore.thenWithCaptureAndDatabase0(this.capture, this.database, task);
            }
            case 1: {
                return OfflineStore.thenWithCaptureAndDatabase1(this.capture, this.database, task);
            }
            default: {
                return OfflineStore.thenWithCaptureAndDatabase2(this.capture, this.database, task);
            }
        }
    }
}
