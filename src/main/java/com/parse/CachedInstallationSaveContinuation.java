/*
 * Binds a CachedCurrentInstallationController and a ParseInstallation to a case number. When the
 * prior task completes, then() forwards the controller, the installation and the task to one of
 * three static methods on the controller class and returns what that method gives back.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

// Runs one of several installation continuation bodies, chosen by caseIndex.
public final class CachedInstallationSaveContinuation implements Continuation {
  public final CachedCurrentInstallationController controller ;
  public final ParseInstallation installation;
  public final int caseIndex;

  public CachedInstallationSaveContinuation(CachedCurrentInstallationController controller,
                                            ParseInstallation installation, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
    this.installation = installation;
  }

  @Override
  public Object then(Task task) {
    switch (caseIndex) {
      case 0:
        return CachedCurrentInstallationController.afterSetInstallation(controller, installation, task);
      case 1:
        return CachedCurrentInstallationController.afterSaveInstallation(controller, installation,task) ;
      // Every index except 0 and 1 reaches this branch, so 2 and, for example, 7 behave the same.
      default:
        return CachedCurrentInstallationController.afterStoreInstallation(controller, installation, task);
    }
  }
}
