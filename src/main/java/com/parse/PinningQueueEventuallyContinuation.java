/*
 * Carries a ParsePinningEventuallyQueue and an EventuallyPin into a task chain. then() gives both,
 * plus the completed task, to afterProcessPin for index 0 and to afterUnpinPin otherwise.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several eventually-pin continuation bodies, chosen by caseIndex.
public final class PinningQueueEventuallyContinuation implements Continuation {
  public final ParsePinningEventuallyQueue queue ;
  /**
   * Fixed per instance, so one continuation always works on the same pin.
   */
  public final EventuallyPin pin ;
  public final int caseIndex ;

  public PinningQueueEventuallyContinuation(ParsePinningEventuallyQueue queue, EventuallyPin pin, int caseIndex) {
    this.caseIndex = caseIndex;
    this.queue = queue;
    this.pin = pin ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return ParsePinningEventuallyQueue.afterProcessPin(queue, pin, task) ;
      default:
        return ParsePinningEventuallyQueue.afterUnpinPin(queue, pin, task) ;
    }
  }
}
