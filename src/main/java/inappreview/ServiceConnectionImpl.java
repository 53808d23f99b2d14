/*
 * Receives the system's bind callbacks for one ReviewManager and forwards each as a task on the
 * manager's handler thread. Service state therefore changes in order with the requests already
 * queued.
 */
package inappreview;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The manager's binding: hands the service over on its thread, and on a disconnect holds new tasks back until the
 * system connects the service again.
 */
final class ServiceConnectionImpl implements ServiceConnection {
    final ReviewManager manager;

    ServiceConnectionImpl(ReviewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ReviewManager.getLogger(this.manager).log("ServiceConnectionImpl.onServiceConnected(%s)", name);
        // ServiceConnectedTask gets the raw binder; turning it into the service is left to that
        // task.
        this.manager.post(new ServiceConnectedTask(this, binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ReviewManager.getLogger(this.manager).log("ServiceConnectionImpl.onServiceDisconnected(%s)", name);
        this.manager.post(new CompletionTask() {
            @Override
            protected void execute() {
                // Runs as a posted CompletionTask, after every request queued before the
                // disconnect.
                ReviewManager.setService(manager, null);
                ReviewManager.setConnected(manager, true);
            }
        });
    }
}
