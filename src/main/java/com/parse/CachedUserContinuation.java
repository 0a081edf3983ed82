/*
 * Pairs a CachedCurrentUserController with a case number. then() hands the controller and the
 * completed task to one of four static controller methods and returns that result unchanged.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several current-user continuation bodies, chosen by caseIndex.
public final class CachedUserContinuation implements Continuation {

  public final CachedCurrentUserController controller;
  public final int caseIndex ;

  public CachedUserContinuation(CachedCurrentUserController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }


  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return CachedCurrentUserController.afterGetCurrentUser(controller, task) ;
      case 1:
        return CachedCurrentUserController.afterLoadCurrentUser(controller, task) ;
      case 2:
        return CachedCurrentUserController.afterExistsCheck(controller, task) ;
      // Index 3 and up, and any negative index, all run this step.
      default:
        return CachedCurrentUserController.afterClearCurrentUser(controller, task) ;
    }
  }
}
