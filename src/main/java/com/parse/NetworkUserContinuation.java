/*
 * Binds a NetworkUserController to a case number. When the previous task completes, then() calls
 * one of three static controller methods with the controller and that task.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several user-controller continuation bodies, chosen by caseIndex.
public final class NetworkUserContinuation implements Continuation {
  public final NetworkUserController controller ;
  public final int caseIndex ;

  public NetworkUserContinuation(NetworkUserController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return NetworkUserController.afterGetUser(controller, task);
      case 1:
        return NetworkUserController.afterSignUp(controller, task);
      // Reached for every index other than 0 and 1.
      default:
        return NetworkUserController.afterLogIn(controller, task) ;
    }
  }
}
