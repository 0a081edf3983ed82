/*
 * Holds a CachedCurrentUserController, a ParseUser and a case number. then() routes the
 * controller, the user and the completed task to one of four static controller methods, and the
 * value that method returns becomes the continuation's result.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several current-user continuation bodies for a given user, chosen by caseIndex.
public final class CachedUserObjectContinuation implements Continuation {

  public final CachedCurrentUserController controller;
  /**
   * The constructor accepts it without checks, so whatever reference was passed is forwarded
   * unchanged to the chosen method.
   */
  public final ParseUser user ;
  public final int caseIndex ;

  public CachedUserObjectContinuation(CachedCurrentUserController controller, ParseUser user, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
    this.user = user ;
  }


  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return CachedCurrentUserController.afterSetCurrentUser(controller, user, task) ;
      case 1:
        return CachedCurrentUserController.afterSaveCurrentUser(controller, user, task) ;
      case 2:
        return CachedCurrentUserController.afterLogOutUser(controller, user, task) ;
      default:
        return CachedCurrentUserController.afterMatchCurrentUser(controller, user, task) ;
    }
  }
}
