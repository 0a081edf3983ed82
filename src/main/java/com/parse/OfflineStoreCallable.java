/*
 * Binds an OfflineStore and one value so that, when handed a ParseSQLiteDatabase, it runs the
 * matching OfflineStore callback; the type of the value at construction, String or ParseObject,
 * picks the callback.
 */
package com.parse;

public final class OfflineStoreCallable implements OfflineStore.SQLiteDatabaseCallable {
    public final int mode;
    public final OfflineStore store;
    /**
     * Holds a String in mode 0 or a ParseObject in mode 1; call() casts it back to match.
     */
    public final Object value;

    public OfflineStoreCallable(OfflineStore store, ParseObject value) {
        this.mode = 1;
        this.store = store;
        this.value = value;
    }

    public OfflineStoreCallable(OfflineStore store, String value) {
        this.mode = 0;
        this.store = store;
        this.value = value;
    }

    @Override
    public final Object call(ParseSQLiteDatabase database) {
        switch(this.mode) {
            case 0: {
                return OfflineStore.callWithString(this.store, ((String)this.value), database);
            }
            default: {
                return OfflineStore.callWithObject(this.store, ((ParseObject)this.value), database);
            }
        }
    }
}
