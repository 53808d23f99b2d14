/*
 * Runs when the review service binding connects. It converts the binder into a ReviewService,
 * stores it on the manager and notifies the manager. It then runs every pending task in list order
 * on the current thread and empties the list.
 */
package inappreview;

import android.os.IBinder;

import java.util.List;

final class ServiceConnectedTask extends CompletionTask {
    final ServiceConnectionImpl connection;
    final IBinder binder;

    ServiceConnectedTask(ServiceConnectionImpl connection, IBinder binder) {
        super();
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void execute() {
        ReviewManager.setService(this.connection.manager, ReviewServiceStub.asInterface(this.binder));
        ReviewManager.onServiceConnected(this.connection.manager);
        ReviewManager.setConnected(this.connection.manager, false);
        List<Runnable> pendingTasks = ReviewManager.getPendingTasks(this.connection.manager);
        // Pending tasks run only after the service is stored, so each one can use it. If one
        // throws, the loop stops and the error is dropped, because this task has no completion
        // source.
        for (Runnable runnable : pendingTasks) {
            runnable.run();
        }
        ReviewManager.getPendingTasks(this.connection.manager).clear();
    }
}
