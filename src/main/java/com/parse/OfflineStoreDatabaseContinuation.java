/*
 * Keeps an OfflineStore, a ParseSQLiteDatabase and a case number. Once the prior task ends, then()
 * forwards the store, the database and the task to one of four static OfflineStore methods and
 * returns its result.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several store/database continuation bodies, chosen by caseIndex.
public final class OfflineStoreDatabaseContinuation implements Continuation {
  public final OfflineStore store ;
  public final ParseSQLiteDatabase database ;
  public final int caseIndex ;

  public OfflineStoreDatabaseContinuation(OfflineStore store, ParseSQLiteDatabase database, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.database = database ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return OfflineStore.afterBeginTransaction(store, database, task);
      case 1 :
        return OfflineStore.afterSetTransactionSuccessful(store, database, task) ;
      case 2 :
        return OfflineStore.afterEndTransaction(store, database, task) ;
      // Index 3 and any value outside 0 to 2 end up here.
      default:
        return OfflineStore.afterCloseDatabase(store, database, task) ;
    }
  }
}
