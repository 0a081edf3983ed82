/*
 * Connects a NetworkSessionController to a bolts task chain: then() gives the controller and the
 * finished task to one of two static controller methods.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several session-controller continuation bodies, chosen by caseIndex.
public final class NetworkSessionContinuation implements Continuation {
  public final NetworkSessionController controller;
  public final int caseIndex;

  public NetworkSessionContinuation(NetworkSessionController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return NetworkSessionController.afterSessionRequest(controller, task);
      // Any index but 0 takes this branch, so only zero and non-zero are told apart.
      default:
        return NetworkSessionController.afterRevocableUpgrade(controller, task);
    }
  }
}
