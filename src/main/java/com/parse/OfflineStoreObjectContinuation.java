/*
 * Binds an OfflineStore and a ParseObject to a case number. then() passes them, with the finished
 * task, to one of twelve static methods, six on OfflineStore and six on ParseObject. Cases 0 to 5
 * call OfflineStore with the store first, while cases 6 onward call ParseObject with the object
 * first.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several store/object continuation bodies, chosen by caseIndex.
public final class OfflineStoreObjectContinuation implements Continuation {
  public final OfflineStore store ;
  public final ParseObject object ;
  public final int caseIndex ;

  public OfflineStoreObjectContinuation(OfflineStore store, ParseObject object, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.object = object ;
  }

  /**
   * Fills the same fields as the other constructor, with the parameters swapped. Both take
   * caseIndex, so the argument order does not choose the branch.
   */
  public OfflineStoreObjectContinuation(ParseObject object, OfflineStore store, int caseIndex) {
    this.caseIndex = caseIndex;
    this.object = object ;
    this.store = store;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return OfflineStore.afterFetchLocally(store, object, task);
      case 1:
        return OfflineStore.afterUnpinObject(store, object, task);
      case 2:
        return OfflineStore.afterPinObject(store, object, task);
      case 3:
        return OfflineStore.afterUpdateObject(store, object, task) ;
      case 4:
        return OfflineStore.afterDeleteObject(store, object,task) ;
      case 5:
        return OfflineStore.afterLoadObject(store, object, task) ;
      case 6:
        return ParseObject.afterLocalFetch(object, store, task) ;
      case 7:
        return ParseObject.afterLocalSave(object, store, task) ;
      case 8:
        return ParseObject.afterLocalDelete(object, store, task) ;
      case 9:
        return ParseObject.afterLocalPin(object, store, task) ;
      case 10:
        return ParseObject.afterLocalUnpin(object, store, task) ;
      // Index 11 and any out-of-range value run this.
      default:
        return ParseObject.afterLocalUpdate(object, store, task) ;
    }
  }
}
