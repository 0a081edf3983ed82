/*
 * Adapts an OfflineStore.SQLiteDatabaseCallable to a bolts Continuation. then() hands the callable
 * and the finished task to OfflineStore.runCallable for index 0, or to runCallableInTransaction
 * for any other index.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several database-callable continuation bodies, chosen by caseIndex.
public final class OfflineStoreCallableContinuation implements Continuation {
  public final OfflineStore.SQLiteDatabaseCallable callable ;
  public final int caseIndex ;

  public OfflineStoreCallableContinuation(OfflineStore.SQLiteDatabaseCallable callable, int caseIndex) {
    this.caseIndex = caseIndex;
    this.callable = callable;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return OfflineStore.runCallable(callable,task);
      default:
        return OfflineStore.runCallableInTransaction(callable,task) ;
    }
  }
}
