/*
 * Wraps another task with a completion source and, when run, hands it to ReviewManager.runTask, so
 * an exception thrown there fails that source.
 */
package inappreview;

import com.google.android.gms.tasks.TaskCompletionSource;

final class QueuedTask extends CompletionTask {
    final ReviewManager manager;
    final CompletionTask task;

    QueuedTask(ReviewManager manager, TaskCompletionSource source, CompletionTask task) {
        super(source);
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void execute() {
        ReviewManager.runTask(manager, task);
    }
}
