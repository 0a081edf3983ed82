/*
 * Binds a ParseObject to a case number. then() passes that object and the completed task to one of
 * fifteen static methods and returns the result. Case 0 goes to OfflineObjectStore, case 1 goes to
 * OfflineStore, and cases 2 onward go to ParseObject.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several object continuation bodies, chosen by caseIndex.
public final class ParseObjectContinuation implements Continuation {
  /**
   * The only state that every branch receives besides the task.
   */
  public final ParseObject object ;
  public final int caseIndex ;

  public ParseObjectContinuation(ParseObject object, int caseIndex) {
    this.caseIndex = caseIndex;
    this.object = object;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0: return  OfflineObjectStore.afterPinObject(object, task) ;
      case 1 : return OfflineStore.afterObjectFetched(object, task) ;
      case 2: return ParseObject.afterSave(object, task);
      case 3: return ParseObject.afterFetch(object, task) ;
      case 4: return ParseObject.afterDelete(object, task) ;
      case 5: return ParseObject.afterRefresh(object, task) ;
      case 6: return ParseObject.afterFetchIfNeeded(object, task) ;
      case 7: return ParseObject.afterSaveEventually(object, task) ;
      case 8: return ParseObject.afterDeleteEventually(object, task) ;
      case 9: return ParseObject.afterPin(object, task) ;
      case 10: return ParseObject.afterUnpin(object, task) ;
      case 11: return ParseObject.afterFetchFromLocal(object, task) ;
      case 12: return ParseObject.afterHandleSave(object, task) ;
      case 13: return ParseObject.afterHandleFetch(object, task) ;
      // Catches index 14 along with any value not listed, so a mistyped index silently runs this
      // step.
      default: return ParseObject.afterHandleDelete(object, task) ;
    }
  }
}
