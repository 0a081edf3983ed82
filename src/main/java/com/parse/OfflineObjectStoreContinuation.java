/*
 * Lets an OfflineObjectStore take part in a task chain: then() passes the store and the finished
 * task to one of three static store methods, choosing by caseIndex, and returns that result.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several offline-object-store continuation bodies, chosen by caseIndex.
public final class OfflineObjectStoreContinuation implements Continuation {

  public final OfflineObjectStore store ;
  public final int caseIndex ;

  public OfflineObjectStoreContinuation(OfflineObjectStore store, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return  OfflineObjectStore.afterGetLocal(store, task) ;
      case 1:
        return OfflineObjectStore.afterExistsLocal(store, task) ;
      // Covers 2 and every other unlisted index.
      default:
        return OfflineObjectStore.afterDeleteLocal(store, task) ;
    }
  }
}
