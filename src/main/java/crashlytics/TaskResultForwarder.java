/*
 * Continuation that copies a finished task's outcome into a TaskCompletionSource, so the source's
 * task completes with the same result or exception.
 */
package crashlytics;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class TaskResultForwarder
implements Continuation {
    public final int kind;
    public final TaskCompletionSource taskSource;

    public TaskResultForwarder(TaskCompletionSource taskCompletionSource, int kind) {
        this.kind = kind;
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource taskCompletionSource = this.taskSource;
        ExecutorService executorService = Utils.a;
        if (task.isSuccessful()) {
            // trySetResult and trySetException leave the source unchanged if it has already
            // completed, so a second forwarding is ignored.
            taskCompletionSource.trySetResult(task.getResult());
            return null;
        }
        Exception exception = task.getException();
        // Throws NullPointerException if the task failed without carrying an exception.
        Objects.requireNonNull(exception);
        taskCompletionSource.trySetException(exception);
        return null;
    }
}
