/*
 * Pairs a ParsePinningEventuallyQueue with a TaskCompletionSource. then() forwards both, with the
 * completed task, to afterCountPending for index 0 or to afterCompleteSource for any other index.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

// Runs one of two completion-source continuation bodies, chosen by caseIndex.
public final class PinningQueueCompletionContinuation implements Continuation {

  public final ParsePinningEventuallyQueue queue ;
  /**
   * Held by reference, so whatever the chosen method does to it is seen by anything else holding
   * the same source.
   */
  public final TaskCompletionSource source ;
  public final int caseIndex ;

  public PinningQueueCompletionContinuation(ParsePinningEventuallyQueue queue, TaskCompletionSource source, int caseIndex) {
    this.caseIndex = caseIndex;
    this.queue = queue;
    this.source = source ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0: return ParsePinningEventuallyQueue.afterCountPending(queue, source, task) ;
      default: return ParsePinningEventuallyQueue.afterCompleteSource(queue, source, task) ;
    }
  }
}
