/*
 * Pairs a ParseUser with a ParseOperationSet and forwards both, with the finished task, to one of
 * three ParseUser handlers.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class UserOperationContinuation implements Continuation {
    public final int mode;
    public final ParseOperationSet operations;
    public final ParseUser user;

    public UserOperationContinuation(ParseUser user, ParseOperationSet operations, int mode) {
        this.mode = mode;
        this.user = user;
        this.operations = operations;
    }

    @Override
    public final Object then(Task task) {
        // Modes 0 and 1 match their handlers; mode 2 and any other value reach
        // thenWithOperations2.
        switch(this.mode) {
            case 0: {
                return ParseUser.thenWithOperations0(this.user, this.operations, task);
            }
            case 1: {
                return ParseUser.thenWithOperations1(this.user, this.operations, task);
            }
            default: {
                return ParseUser.thenWithOperations2(this.user, this.operations, task);
            }
        }
    }
}
