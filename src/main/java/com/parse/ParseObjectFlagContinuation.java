/*
 * Shares an AtomicBoolean with a task chain: then() passes the flag and the finished task to
 * ParseObject.checkCancelledFlag for index 0, or to ParseObject.markFlagAfterTask otherwise.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.atomic.AtomicBoolean;

// Runs one of several flag-based continuation bodies, chosen by caseIndex.
public final class ParseObjectFlagContinuation implements Continuation {
  /**
   * The same AtomicBoolean instance is handed over, so changes made by either method are visible
   * to anything else holding it.
   */
  public final AtomicBoolean flag ;
  public final int caseIndex;

  public ParseObjectFlagContinuation(AtomicBoolean flag, int caseIndex) {
    this.caseIndex = caseIndex;
    this.flag = flag;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return ParseObject.checkCancelledFlag(flag, task);
      default:
        return ParseObject.markFlagAfterTask(flag, task) ;
    }
  }
}
