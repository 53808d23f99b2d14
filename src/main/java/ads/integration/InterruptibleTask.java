/*
 * Abstract unit of work. The subclass's runTask is wrapped in a TaskRunnable, and submit hands
 * that runnable to Aq.a.h and returns the future it gives back. setThread stores the thread that
 * is running the task.
 */
package ads.integration;

import com.google.android.gms.internal.ads.Aq;
import com.google.common.util.concurrent.ListenableFuture;

public abstract class InterruptibleTask {

    private final Runnable task;

    /**
     * Volatile, so the thread recorded on a worker is visible to other threads that read this
     * field.
     */
    private volatile Thread thread;

    public InterruptibleTask() {
        this.task = new TaskRunnable(this);
    }

    public abstract void runTask();

    public ListenableFuture<?> submit() {
        return Aq.a.h(this.task);
    }

    // Records the thread that is running this task.
    static void setThread(InterruptibleTask interruptibleTask, Thread thread) {
        interruptibleTask.thread = thread;
    }
}
