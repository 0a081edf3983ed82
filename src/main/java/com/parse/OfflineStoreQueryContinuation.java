/*
 * Holds an OfflineStore, a ParseQuery.State, a ParseUser and a ParseSQLiteDatabase. then()
 * forwards all four, plus the completed task, to one of two static OfflineStore methods, told
 * apart by caseIndex.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several query continuation bodies, chosen by caseIndex.
public final class OfflineStoreQueryContinuation implements Continuation {

  public final OfflineStore store ;
  public final ParseQuery.State state ;
  /**
   * Passed on exactly as given, null included, since nothing here inspects it.
   */
  public final ParseUser user ;
  public final ParseSQLiteDatabase database ;
  public final int caseIndex ;

  public OfflineStoreQueryContinuation(OfflineStore store, ParseQuery.State state, ParseUser user, ParseSQLiteDatabase database, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.state = state ;
    this.user = user ;
    this.database = database ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return OfflineStore.afterFindQuery(store, state, user, database, task);
      // Every index except 0 selects this method.
      default:
        return OfflineStore.afterCountQuery(store, state, user, database, task) ;
    }
  }
}
