/*
 * Keeps a reference to an earlier Task so that a later step can see it. then() passes that task
 * and the one just finished to one of eight static methods spread over OfflineObjectStore,
 * ParsePinningEventuallyQueue, TaskQueue, ParseConfig and ParseObject.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several continuation bodies that depend on an earlier task, chosen by caseIndex.
public final class TaskChainContinuation implements Continuation {

  /**
   * Distinct from the task given to then(); both are handed on, with the earlier one first.
   */
  public final Task previousTask;
  public final int caseIndex ;

  public TaskChainContinuation(Task previousTask, int caseIndex) {
    this.caseIndex = caseIndex;
    this.previousTask = previousTask ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0 :
        return  OfflineObjectStore.afterPreviousTask(previousTask, task) ;
      case 1 :
        return  ParsePinningEventuallyQueue.afterPreviousTask(previousTask, task) ;
      case 2 :
        return TaskQueue.continueAfterWait(previousTask, task) ;
      case 3 :
        return TaskQueue.continueAfterEnqueue(previousTask, task) ;
      case 4:
        return ParseConfig.afterGetConfig(previousTask, task) ;
      case 5 :
        return  ParseObject.waitForPrevious(previousTask, task) ;
      case 6:
        return ParseObject.afterPreviousSave(previousTask, task) ;
      // Index 7 and any unlisted value go to afterPreviousFetch.
      default:
        return ParseObject.afterPreviousFetch(previousTask, task) ;
    }
  }
}
