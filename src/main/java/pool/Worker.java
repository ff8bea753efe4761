package pool;

/**
 * One thread that runs the tasks assigned to it, one at a time. After each task it calls the
 * runnable given to setOnDone, so that its pool can hand it the next one.
 */
public class Worker implements Runnable {
    public final Thread thread;
    /**
     * The task being run, or the last one, so its key is still known when the worker is released.
     */
    public Task task;
    public boolean assigned;
    public boolean stopped;
    public Runnable onDone;

    public Worker(String name, int priority) {
        this.thread = new Thread(this, name);
        this.thread.setPriority(priority);
        // The thread starts at once, so setOnDone must be called before the first assign.
        this.thread.start();
    }

    public void setOnDone(Runnable onDone) {
        this.onDone = onDone;
    }

    public synchronized TaskKey getKey() {
        return task == null ? null : task.getKey();
    }

    /**
     * A pinned worker would keep its key between tasks; this one gives it up when released.
     */
    public boolean isPinned() {
        return false;
    }

    /**
     * An assignment that run has not yet picked up is replaced, not queued.
     */
    public synchronized void assign(Task task) {
        this.task = task;
        this.assigned = true;
        notifyAll();
    }

    /**
     * Ends the thread once its current task, if any, is done.
     */
    public synchronized void shutdown() {
        this.stopped = true;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            Task next;
            synchronized (this) {
                while (!assigned && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // A pending assignment still runs after shutdown; the loop ends only when stopped
                // with nothing assigned.
                if (!assigned) {
                    return;
                }
                assigned = false;
                next = task;
            }
            // Runs outside the lock so assign, getKey and shutdown do not wait on it. If the task
            // throws, the thread ends before onDone.
            next.run();
            onDone.run();
        }
    }
}
