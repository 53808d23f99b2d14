/*
 * Keeps a bound connection to a store service for queued requests. run records the task's
 * completion source and posts the task to a handler on a shared background thread. runTask then
 * runs the task at once if the service is set, queues it while a bind is pending, or starts
 * binding and fails the task if bindService refuses. Static accessors let ServiceConnectionImpl
 * and the task classes update the service, the connection and the pending list. A binder death
 * fails every waiting source, and completeLaunch posts a DisconnectTask once the last source is
 * removed.
 */
package inappreview;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Connection to a store service (not the public review.ReviewManager): binds on the first task, queues tasks until
 * the service is connected, runs them on its own thread, and unbinds once every task has had its answer.
 */
public final class ReviewManager {
    /**
     * One HandlerThread is shared by all instances, so tasks from every manager run one at a time,
     * in posting order.
     */
    private static HandlerThread thread;

    private final Context context;
    private final TagLogger logger;
    private final Intent intent;
    private final Handler handler;
    /**
     * sources is locked on itself because run, completeLaunch and the binder-death callback reach
     * it from different threads.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    // The sources of the tasks still waiting for an answer.
    private final Set<TaskCompletionSource> sources = new HashSet<>();
    /**
     * Kept in a field so the same recipient object is passed to both linkToDeath and
     * unlinkToDeath.
     */
    private final IBinder.DeathRecipient deathRecipient = this::onBinderDied;
    // True while binding is in progress.
    private boolean connected;
    private ServiceConnectionImpl connection;
    private ReviewService service;
    private IBinder linkedBinder;

    public ReviewManager(Context context, TagLogger logger, Intent intent) {
        this.context = context;
        this.logger = logger;
        this.intent = intent;
        this.handler = new Handler(looper());
    }

    /**
     * Synchronized so that two managers created at once do not both start a thread. A thread that
     * has died is replaced.
     */
    private static synchronized Looper looper() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("ReviewService");
            thread.start();
        }
        return thread.getLooper();
    }

    /**
     * Runs the task once the service is connected; its source counts as waiting until completeLaunch.
     */
    public void run(CompletionTask task, TaskCompletionSource source) {
        // The source is recorded before the task is posted, so a binder death in the meantime
        // still fails it.
        synchronized (this.sources) {
            this.sources.add(source);
        }
        post(new QueuedTask(this, source, task));
    }

    public ReviewService getService() {
        return this.service;
    }

    /**
     * Called with each answer; once no task waits for one, the service is unbound.
     */
    public void completeLaunch(TaskCompletionSource source) {
        synchronized (this.sources) {
            this.sources.remove(source);
            // The removal and the emptiness check share one lock, so when two answers arrive
            // together the second always sees the empty set and posts the disconnect.
            if (!this.sources.isEmpty()) {
                return;
            }
        }
        // Posted rather than run here, so the unbind happens on the handler thread after the tasks
        // already queued.
        post(new DisconnectTask(this));
    }

    void post(Runnable task) {
        this.handler.post(task);
    }

    private void onBinderDied() {
        this.logger.log("reportBinderDeath");
        synchronized (this.sources) {
            // trySetException leaves alone any source that already has a result.
            for (TaskCompletionSource source : this.sources) {
                source.trySetException(new RemoteException("Binder has died."));
            }
            // After clearing, a later completeLaunch finds the set empty and posts the disconnect.
            this.sources.clear();
        }
    }

    static void runTask(ReviewManager manager, CompletionTask task) {
        // There are three cases. A set service runs the task now. connected without a service
        // means a bind is pending or the service dropped, so the task waits in pendingTasks.
        // Otherwise binding starts here.
        if (manager.service != null) {
            task.run();
        } else if (manager.connected) {
            manager.logger.log("Waiting to bind to the service.");
            manager.pendingTasks.add(task);
        } else {
            manager.logger.log("Initiate binding to the service.");
            manager.connection = new ServiceConnectionImpl(manager);
            // The result of bindService is stored in connected, so a refused bind leaves it false
            // and the next task tries to bind again.
            manager.connected = manager.context.bindService(manager.intent, manager.connection, Context.BIND_AUTO_CREATE);
            if (manager.connected) {
                manager.pendingTasks.add(task);
            } else {
                manager.logger.log("Failed to bind to the service.");
                manager.connection = null;
                synchronized (manager.sources) {
                    // The failed task never reaches the service, so its source is dropped from the
                    // waiting set before the failure is set.
                    manager.sources.remove(task.getCompletionSource());
                }
                task.setFailure(new RemoteException("Failed to bind to the service."));
            }
        }
    }

    static void onServiceConnected(ReviewManager manager) {
        // Expects the service to be set already; with none set it returns without linking the
        // binder.
        if (manager.service == null) {
            return;
        }
        manager.linkedBinder = manager.service.asBinder();
        try {
            // A failed link is only logged. Without the link, onBinderDied is not called for this
            // binder.
            manager.linkedBinder.linkToDeath(manager.deathRecipient, 0);
        } catch (RemoteException e) {
            manager.logger.logError(e, "linkToDeath failed");
        }
    }

    /**
     * Unlinks the recipient linked in onServiceConnected, and does nothing when no binder was
     * linked.
     */
    static void resetState(ReviewManager manager) {
        if (manager.linkedBinder != null) {
            manager.linkedBinder.unlinkToDeath(manager.deathRecipient, 0);
            manager.linkedBinder = null;
        }
    }

    static ReviewService getService(ReviewManager manager) {
        return manager.service;
    }

    static void setService(ReviewManager manager, ReviewService service) {
        manager.service = service;
    }

    static TagLogger getLogger(ReviewManager manager) {
        return manager.logger;
    }

    static Context getContext(ReviewManager manager) {
        return manager.context;
    }

    static ServiceConnection getConnection(ReviewManager manager) {
        return manager.connection;
    }

    /**
     * ServiceConnectionImpl calls these setters from a posted task, which keeps the writes on the
     * handler thread.
     */
    static void setConnection(ReviewManager manager, ServiceConnectionImpl connection) {
        manager.connection = connection;
    }

    static void setConnected(ReviewManager manager, boolean connected) {
        manager.connected = connected;
    }

    static List<Runnable> getPendingTasks(ReviewManager manager) {
        return manager.pendingTasks;
    }
}
