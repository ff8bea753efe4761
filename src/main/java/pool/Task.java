package pool;

/**
 * A unit of work that a Worker runs, with the key it shares with other tasks (null when unkeyed).
 */
public class Task implements Runnable {
    public final TaskKey key;
    public final Runnable runnable;

    public Task(TaskKey key, Runnable runnable) {
        this.key = key;
        this.runnable = runnable;
    }

    /**
     * Worker.getKey reads this through the worker's last task; null means unkeyed.
     */
    public TaskKey getKey() {
        return key;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
