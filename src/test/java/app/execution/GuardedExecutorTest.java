/*
 * Feeds GuardedExecutor finished Tasks and a list that collects the runnables it hands on. Each
 * callback therefore runs only when the test calls it.
 */
package app.execution;

import static org.junit.Assert.*;

import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GuardedExecutor hands failed tasks to its listener until cancelled. */
@RunWith(RobolectricTestRunner.class)
public class GuardedExecutorTest {

    @Test
    public void failuresReachTheListenerUntilCancelled() {
        List<Exception> failures = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        GuardedExecutor executor = new GuardedExecutor(queued::add, failures::add);
        Exception boom = new Exception("boom");

        // A successful task queues nothing at all.
        executor.dispatch(Tasks.forResult("fine"));
        assertTrue(queued.isEmpty());

        executor.dispatch(Tasks.forException(boom));
        queued.remove(0).run();
        assertEquals(List.of(boom), failures);

        executor.dispatch(Tasks.forException(boom));
        // Cancelling between dispatch and run drops the pending failure, and later dispatches
        // queue nothing.
        executor.cancel();
        queued.remove(0).run();
        executor.dispatch(Tasks.forException(boom));
        assertEquals(1, failures.size());
        assertTrue(queued.isEmpty());
    }
}
