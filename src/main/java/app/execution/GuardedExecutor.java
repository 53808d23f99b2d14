package app.execution;

import java.util.concurrent.Executor;

/**
 * Hands tasks to the wrapped executor until cancel() clears the listener, after which dispatch
 * drops every task.
 */
final class GuardedExecutor implements TaskDispatcher {

    private final Object lock = new Object();
    private final Executor executor;
    private TaskListener listener;

    public GuardedExecutor(Executor executor, TaskListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static TaskListener getListener(GuardedExecutor guardedExecutor) {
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
        // Finished or cancelled tasks are skipped before the lock is taken.
        if (task.isDone() || task.isCancelled()) return;

        // The lock covers only the listener check, so the executor call never runs while the lock
        // is held.
        synchronized (this.lock) {
            if (this.listener == null) return;
        }

        this.executor.execute(new DispatchTask(this, task));
    }
}
