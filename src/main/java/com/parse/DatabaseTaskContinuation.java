/*
 * Binds a ParseSQLiteDatabase to a Bolts continuation and, when the prior task completes, forwards
 * both to one of sixteen static handlers chosen by mode. Modes 0 to 6 reach OfflineStore handlers
 * and modes 7 to 15 reach ParseSQLiteDatabase handlers, so one class serves the task chains of
 * both classes. The instance holds no other state, and the database reference is passed on
 * unchanged to whichever handler runs.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class DatabaseTaskContinuation implements Continuation {
    /**
     * Set once by the caller; then() reads it on every call, so a given instance always dispatches
     * to the same handler.
     */
    public final int mode;
    /**
     * Passed as the first argument to whichever handler the mode selects.
     */
    public final ParseSQLiteDatabase database;

    public DatabaseTaskContinuation(ParseSQLiteDatabase database, int mode) {
        this.mode = mode;
        // Every mode stores the same database.
        switch(mode) {
            case 1: {
                this.database = database;
                return;
            }
            case 2: {
                this.database = database;
                return;
            }
            case 3: {
                this.database = database;
                return;
            }
            case 4: {
                this.database = database;
                return;
            }
            case 5: {
                this.database = database;
                return;
            }
            case 6: {
                this.database = database;
                return;
            }
            case 7: {
                this.database = database;
                return;
            }
            case 8: {
                this.database = database;
                return;
            }
            case 9: {
                this.database = database;
                return;
            }
            case 10: {
                this.database = database;
                return;
            }
            case 11: {
                this.database = database;
                return;
            }
            case 12: {
                this.database = database;
                return;
            }
            case 13: {
                this.database = database;
                return;
            }
            case 14: {
                this.database = database;
                return;
            }
            case 15: {
                this.database = database;
                return;
            }
            default: {
                this.database = database;
            }
        }
    }

    @Override
    public final Object then(Task task) {
        // The mode maps to a handler suffix: for modes 0 to 6 the suffix equals the mode, and for
        // modes 7 to 14 it is the mode minus 7, so mode 9 calls
        // ParseSQLiteDatabase.thenWithDatabase2.
        switch(this.mode) {
            case 0: {
                return OfflineStore.thenWithDatabase0(this.database, task);
            }
            case 1: {
                return OfflineStore.thenWithDatabase1(this.database, task);
            }
            case 2: {
                return OfflineStore.thenWithDatabase2(this.database, task);
            }
            case 3: {
                return OfflineStore.thenWithDatabase3(this.database, task);
            }
            case 4: {
                return OfflineStore.thenWithDatabase4(this.database, task);
            }
            case 5: {
                return OfflineStore.thenWithDatabase5(this.database, task);
            }
            case 6: {
                return OfflineStore.thenWithDatabase6(this.database, task);
            }
            case 7: {
                return ParseSQLiteDatabase.thenWithDatabase0(this.database, task);
            }
            case 8: {
                return ParseSQLiteDatabase.thenWithDatabase1(this.database, task);
            }
            case 9: {
                return ParseSQLiteDatabase.thenWithDatabase2(this.database, task);
            }
            case 10: {
                return ParseSQLiteDatabase.thenWithDatabase3(this.database, task);
            }
            case 11: {
                return ParseSQLiteDatabase.thenWithDatabase4(this.database, task);
            }
            case 12: {
                return ParseSQLiteDatabase.thenWithDatabase5(this.database, task);
            }
            case 13: {
                return ParseSQLiteDatabase.thenWithDatabase6(this.database, task);
            }
            case 14: {
                return ParseSQLiteDatabase.thenWithDatabase7(this.database, task);
            }
            // Mode 15 lands here as handler 8 (15 minus 7), and so does any value not matched
            // above, such as 16 or -1.
            default: {
                return ParseSQLiteDatabase.thenWithDatabase8(this.database, task);
            }
        }
    }
}
