/*
 * Feeds a ParseInstallation, a string key and a stored task into one of two ParseInstallation
 * handlers when the continuation fires.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class InstallationTaskContinuation implements Continuation {
    public final int mode;
    public final ParseInstallation installation;
    public final String key;
    public final Task task;

    public InstallationTaskContinuation(ParseInstallation installation, String key, Task task, int mode) {
        this.mode = mode;
        this.installation = installation;
        this.key = key;
        this.task = task;
    }

    /**
     * The parameter task shadows the field, so each handler gets the stored this.task and the
     * just-completed task as separate arguments, and swapping them changes which task a handler
     * reads. Mode 0 picks handler 0; any other value picks handler 1.
     */
    @Override
    public final Object then(Task task) {
        switch(this.mode) {
            case 0: {
                return ParseInstallation.thenWithStringAndTask0(this.installation, this.key, this.task, task);
            }
            default: {
                return ParseInstallation.thenWithStringAndTask1(this.installation, this.key, this.task, task);
            }
        }
    }
}
