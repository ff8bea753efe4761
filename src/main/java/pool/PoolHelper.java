/*
 * Wraps the runnable with its key as a Task and submits it.
 */
package pool;

public final class PoolHelper {
    private PoolHelper() {
    }

    public static void execute(WorkerPool pool, TaskKey key, Runnable r) {
        pool.submit(new Task(key, r));
    }
}
