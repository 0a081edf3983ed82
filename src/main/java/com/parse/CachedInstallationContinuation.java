/*
 * Wraps a CachedCurrentInstallationController and a case number as a bolts Continuation. When the
 * preceding task finishes, then() passes the controller and that task to one of five static
 * methods on the controller class and returns that method's result.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several installation-controller continuation bodies, chosen by caseIndex.
public final class CachedInstallationContinuation implements Continuation {
  public final CachedCurrentInstallationController controller;
  public final int caseIndex;

  public CachedInstallationContinuation(CachedCurrentInstallationController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return CachedCurrentInstallationController.afterGetFromDisk(controller, task);
      case 1:
        return CachedCurrentInstallationController.afterLoadInstallation(controller, task);
      case 2:
        return CachedCurrentInstallationController.afterExistsCheck(controller, task);
      case 3:
        return CachedCurrentInstallationController.afterClearFromDisk(controller, task);
      // Any index other than 0 to 3, negative ones included, lands here.
      default:
        return CachedCurrentInstallationController.afterClearFromMemory(controller, task);
    }
  }
}
