package pool;

/**
 * Runs tasks on its workers once started, until closed.
 */
public interface TaskScheduler {
    void start();

    /**
     * The task carries its own key; execute is the form that builds the Task.
     */
    void submit(Task task);

    /**
     * Runs the runnable as a task with the given key; a null key runs it unkeyed.
     */
    void execute(TaskKey key, Runnable r);

    void close();
}
