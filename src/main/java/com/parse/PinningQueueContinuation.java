/*
 * Binds a ParsePinningEventuallyQueue to a case number. then() hands the queue and the finished
 * task to one of five static queue methods and returns the result as the continuation's outcome.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several eventually-queue continuation bodies, chosen by caseIndex.
public final class PinningQueueContinuation implements Continuation {

  public final ParsePinningEventuallyQueue queue ;
  public final int caseIndex ;

  public PinningQueueContinuation(ParsePinningEventuallyQueue queue, int caseIndex) {
    this.caseIndex = caseIndex;
    this.queue = queue;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0: return ParsePinningEventuallyQueue.afterWaitForConnection(queue, task) ;
      case 1: return ParsePinningEventuallyQueue.afterPopulateQueue(queue, task) ;
      case 2: return ParsePinningEventuallyQueue.afterRunCommands(queue, task) ;
      case 3: return ParsePinningEventuallyQueue.afterClearQueue(queue, task) ;
      // Index 4 and every value outside 0 to 3 select this step.
      default: return ParsePinningEventuallyQueue.afterSimulateReboot(queue, task) ;
    }
  }
}
