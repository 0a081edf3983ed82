/*
 * Holds an eventually-queue, a REST command, a ParseObject and a TaskCompletionSource. then()
 * passes all four, with the finished task, to one of two static ParsePinningEventuallyQueue
 * methods, which differ in whether the command or the object comes second.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

// Runs one of two command continuation bodies; the constructor's parameter order picks the case.
public final class PinningQueueCommandContinuation implements Continuation {
  public final ParsePinningEventuallyQueue queue ;
  public final ParseRESTCommand command ;
  public final TaskCompletionSource source ;
  public final ParseObject object ;
  public final int caseIndex ;

  public PinningQueueCommandContinuation(ParsePinningEventuallyQueue queue, ParseRESTCommand command, ParseObject parseObject, TaskCompletionSource taskCompletionSource) {
    this.caseIndex = 0;
    this.queue = queue;
    this.command = command;
    this.object = parseObject;
    this.source = taskCompletionSource ;
  }

  /**
   * Swapping the command and object parameters is what selects case 1, so callers pick the branch
   * through argument types. Both constructors still fill the same fields.
   */
  public PinningQueueCommandContinuation(ParsePinningEventuallyQueue queue, ParseObject object, ParseRESTCommand command, TaskCompletionSource source) {
    this.caseIndex = 1;
    this.queue = queue;
    this.command = command;
    this.object = object;
    this.source = source ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0: return ParsePinningEventuallyQueue.afterEnqueueCommand(queue, command, object, source, task) ;
      default: return ParsePinningEventuallyQueue.afterPinCommand(queue, object, command, source, task) ;
    }
  }
}
