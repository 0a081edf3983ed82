/*
 * Holds one ParseInstallation and, once the previous task completes, passes it with that task to
 * one of two ParseInstallation handlers.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class InstallationContinuation implements Continuation {
    public final int mode;
    public final ParseInstallation installation;

    public InstallationContinuation(ParseInstallation installation, int mode) {
        this.mode = mode;
        this.installation = installation;
    }

    @Override
    public final Object then(Task task) {
        // Mode 0 picks the first handler; every other value picks thenWithInstallation1.
        switch(this.mode) {
            case 0: {
                return ParseInstallation.thenWithInstallation0(this.installation, task);
            }
            default: {
                return ParseInstallation.thenWithInstallation1(this.installation, task);
            }
        }
    }
}
