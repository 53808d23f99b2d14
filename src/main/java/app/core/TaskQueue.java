/*
 * Runs queued tasks in first-in order on the calling thread. runAll polls until the queue is
 * empty, so tasks enqueued while it runs also run.
 */
package app.core;

import java.util.LinkedList;
import java.util.Queue;

final class TaskQueue {
    private final Queue<Runnable> tasks = new LinkedList<>();

    public TaskQueue() {}

    public final void enqueue(Runnable task) {
        this.tasks.offer(task);
    }

    public final void runAll() {
        while (!this.tasks.isEmpty()) {
            Runnable task = this.tasks.poll();
            if (task != null) {
                task.run();
            }
        }
    }
}
