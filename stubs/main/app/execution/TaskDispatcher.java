/* Stand-in for play-services-tasks' listener-dispatch interface, which is package-private there: hand a finished task on, or stop. */
package app.execution;

import com.google.android.gms.tasks.Task;

interface TaskDispatcher {
    void dispatch(Task task);

    void cancel();
}
