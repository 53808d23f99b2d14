package app.execution;

import com.google.android.gms.tasks.Task;

/** Stand-in for play-services-tasks' listener-dispatch interface, which is package-private there: hand a finished task on, or stop. */
interface TaskDispatcher {
    void dispatch(Task task);

    void cancel();
}
