/*
 * Carries a CachedCurrentUserController and a boolean flag into a task chain. then() passes both,
 * with the finished task, to one of three static controller methods picked by caseIndex.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several current-user continuation bodies with a flag, chosen by caseIndex.
public final class CachedUserBooleanContinuation implements Continuation {
  public final CachedCurrentUserController controller ;
  /**
   * Fixed at construction, so every call to then() on one instance forwards the same flag value.
   */
  public final boolean enabled ;
  public final int caseIndex ;

  public CachedUserBooleanContinuation (CachedCurrentUserController controller, boolean enabled, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
    this.enabled = enabled ;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0: return CachedCurrentUserController.afterGetWithLazyFlag(controller, enabled, task) ;
      case 1: return CachedCurrentUserController.afterLoadWithLazyFlag(controller, enabled, task) ;
      default: return CachedCurrentUserController.afterGetSessionWithLazyFlag(controller, enabled, task) ;
    }
  }
}
