/*
 * Passes failed task results to an executor only while a failure listener is registered. dispatch
 * ignores successful or cancelled tasks, checks the listener under the lock, then runs a
 * DispatchTask built from this object and the task. cancel clears the listener under the same
 * lock, so later dispatches stop at that check.
 */
package app.execution;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class GuardedExecutor implements TaskDispatcher {

    private final Object lock = new Object();
    private final Executor executor;
    private OnFailureListener listener;

    public GuardedExecutor(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnFailureListener getListener(GuardedExecutor guardedExecutor) {
        return guardedExecutor.listener;
    }

    static Object getLock(GuardedExecutor guardedExecutor) {
        return guardedExecutor.lock;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public final void dispatch(Task task) {
        // Successful or cancelled tasks are skipped before the lock is taken.
        if (task.isSuccessful() || task.isCanceled()) return;

        synchronized (this.lock) {
            if (this.listener == null) return;
        }

        this.executor.execute(new DispatchTask(this, task));
    }
}
