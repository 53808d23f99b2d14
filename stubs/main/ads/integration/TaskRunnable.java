/* Stand-in for AdMob's runnable around an InterruptibleTask, which no registry serves: runs it and records its thread meanwhile. */
package ads.integration;

final class TaskRunnable implements Runnable {
    private final InterruptibleTask task;

    TaskRunnable(InterruptibleTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        InterruptibleTask.setThread(task, Thread.currentThread());
        try {
            task.runTask();
        } finally {
            InterruptibleTask.setThread(task, null);
        }
    }
}
