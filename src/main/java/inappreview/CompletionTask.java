/*
 * Runnable base that runs execute and routes any Exception it throws to an optional
 * TaskCompletionSource as that task's failure. Tasks built with the no-argument constructor have
 * no source, so their failures are dropped silently.
 */
package inappreview;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class CompletionTask implements Runnable {
    private final TaskCompletionSource completionSource;

    CompletionTask() {
        this.completionSource = null;
    }

    protected abstract void execute();

    final TaskCompletionSource getCompletionSource() {
        return this.completionSource;
    }

    public final void setFailure(Exception failure) {
        if (this.completionSource != null) {
            this.completionSource.setException(failure);
        }
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception error) {
            setFailure(error);
        }
    }

    /**
     * Used by tasks whose failure must complete a caller's task, such as QueuedTask.
     */
    public CompletionTask(TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }
}
