/*
 * Keeps an OfflineStore, a ParseObject and a ParseSQLiteDatabase together with a case number.
 * then() hands them and the finished task to one of six static OfflineStore methods. Cases 3 and 5
 * take the database before the object; the rest take the object first.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several store/object/database continuation bodies, chosen by caseIndex.
public final class OfflineStoreSaveContinuation implements Continuation {
  public final OfflineStore store ;
  public final ParseSQLiteDatabase database ;
  public final ParseObject object ;
  public final int caseIndex ;

  public OfflineStoreSaveContinuation(OfflineStore store, ParseObject object, ParseSQLiteDatabase database, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.object = object;
    this.database = database;
  }
  /**
   * Overload with the database and object parameters swapped. Both constructors fill the same
   * fields and both take caseIndex, so which one runs does not affect dispatch.
   */
  public OfflineStoreSaveContinuation(OfflineStore store, ParseSQLiteDatabase database, ParseObject object, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.database = database;
    this.object = object;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return OfflineStore.afterSaveLocally(store, object, database, task) ;
      case 1 :
        return OfflineStore.afterFetchObjectLocally(store, object, database, task) ;
      case 2 :
        return OfflineStore.afterUnpinLocally(store, object, database, task) ;
      case 3 :
        return OfflineStore.afterDatabaseObjectUpdate(store, database, object, task) ;
      case 4 :
        return OfflineStore.afterDeleteLocally(store, object, database, task) ;
      default:
        return OfflineStore.afterDatabaseObjectLookup(store, database, object, task) ;
    }
  }
}
