/*
 * Carries a string and a ParseSQLiteDatabase to one of two OfflineStore handlers once the previous
 * task finishes.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class StringDatabaseContinuation implements Continuation {
    public final int mode;
    public final ParseSQLiteDatabase database;
    public final String name;

    public StringDatabaseContinuation(String name, ParseSQLiteDatabase database, int mode) {
        this.mode = mode;
        this.name = name;
        this.database = database;
    }

    @Override
    public final Object then(Task task) {
        // Mode 0 selects handler 0; any other value, not only 1, selects handler 1.
        switch(this.mode) {
            case 0: {
                return OfflineStore.thenWithStringAndDatabase0(this.name, this.database, task);
            }
            default: {
                return OfflineStore.thenWithStringAndDatabase1(this.name, this.database, task);
            }
        }
    }
}
