/* Stand-in for play-services-tasks' failure-dispatch runnable, which is package-private there: tells the listener, unless it was cancelled meanwhile. */
package app.execution;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

final class DispatchTask implements Runnable {
    private final GuardedExecutor executor;
    private final Task task;

    DispatchTask(GuardedExecutor executor, Task task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (GuardedExecutor.getLock(executor)) {
            OnFailureListener listener = GuardedExecutor.getListener(executor);
            if (listener != null) {
                listener.onFailure(task.getException());
            }
        }
    }
}
