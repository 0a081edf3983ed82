/*
 * Links a ParseFile and a TaskCompletionSource to one of four ParseFile handlers, so each handler
 * receives the same completion source along with the finished task.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

public final class ParseFileContinuation implements Continuation {
    public final int mode;
    public final ParseFile file;
    public final TaskCompletionSource completion;

    public ParseFileContinuation(ParseFile file, TaskCompletionSource completion, int mode) {
        this.mode = mode;
        this.file = file;
        this.completion = completion;
    }

    @Override
    public final Object then(Task task) {
        // Modes 0 to 2 map to the handlers with the same number; mode 3 and any other value go to
        // thenWithCompletion3.
        switch(this.mode) {
            case 0: {
                return ParseFile.thenWithCompletion0(this.file, this.completion, task);
            }
            case 1: {
                return ParseFile.thenWithCompletion1(this.file, this.completion, task);
            }
            case 2: {
                return ParseFile.thenWithCompletion2(this.file, this.completion, task);
            }
            default: {
                return ParseFile.thenWithCompletion3(this.file, this.completion, task);
            }
        }
    }
}
