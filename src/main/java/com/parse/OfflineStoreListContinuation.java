/*
 * Carries an OfflineStore, a List of objects and a ParseSQLiteDatabase through a task chain.
 * then() forwards all three, with the completed task, to one of four static OfflineStore methods
 * selected by caseIndex.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

// Runs one of several store/list continuation bodies, chosen by caseIndex.
public final class OfflineStoreListContinuation implements Continuation {
  public final OfflineStore store ;
  /**
   * A raw List reference, so no element type is checked here; the same reference reaches whichever
   * method runs.
   */
  public final List objects ;
  public final ParseSQLiteDatabase database ;
  public final int caseIndex ;

  public OfflineStoreListContinuation(OfflineStore store, List objects, ParseSQLiteDatabase database, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.objects = objects ;
    this.database = database ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return OfflineStore.afterSaveAll(store, objects, database, task) ;
      case 1 :
        return OfflineStore.afterPinAll(store, objects, database, task) ;
      case 2:
        return OfflineStore.afterUnpinAll(store, objects, database, task) ;
      default:
        return OfflineStore.afterDeleteAll(store, objects, database, task) ;
    }
  }
}
