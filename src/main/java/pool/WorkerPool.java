/*
 * Runs queued tasks on a fixed set of workers and keeps a task whose key is held by one worker
 * away from every other worker. submit queues a task and offers it to idle workers, and dispatch
 * moves a worker to busy and records it as the key's holder. When a worker finishes, release
 * returns it to idle, frees its key unless pinned, and offers the queue again. The queue, both
 * worker sets and the key map are shared state guarded by the pool's monitor.
 */
package pool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class WorkerPool implements TaskScheduler {
    public final LinkedList queue = new LinkedList();
    public final Set idleWorkers = new HashSet();
    public final Set busyWorkers = new HashSet();
    public final Map workersByKey = new HashMap();
    public final String namePrefix;
    public final int poolSize;
    public final int priority;

    public WorkerPool(String namePrefix, int poolSize, int priority) {
        this.namePrefix = namePrefix;
        this.poolSize = poolSize;
        this.priority = priority;
    }

    @Override
    public void execute(TaskKey key, Runnable r) {
        PoolHelper.execute(this, key, r);
    }

    @Override
    public synchronized void close() {
        Iterator it = this.idleWorkers.iterator();

        while (it.hasNext()) {
            ((Worker) it.next()).shutdown();
        }

        it = this.busyWorkers.iterator();

        while (it.hasNext()) {
            ((Worker) it.next()).shutdown();
        }
    }

    @Override
    public synchronized void submit(Task task) {
        this.queue.add(task);
        // Iterates a copy because dispatch removes workers from idleWorkers, which would break an
        // iterator over the live set.
        Iterator it = (new HashSet(this.idleWorkers)).iterator();
        while (it.hasNext()) {
            this.dispatch((Worker) it.next());
        }

    }

    /**
     * Public and non-final, so a subclass can supply its own worker type; start builds every
     * worker through it.
     */
    public Worker createWorker(String name, int priority) {
        return new Worker(name, priority);
    }

    // Takes the first queued task that is either unkeyed or whose key is free or held by this worker
    public final synchronized Task pollTask(Worker worker) {
        ListIterator iterator = this.queue.listIterator();

        Task task;
        Object owner;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            task = (Task) iterator.next();
            owner = null;
            if (task.getKey() != null) {
                owner = this.workersByKey.get(task.getKey());
            }
        } while (owner != null && owner != worker);

        iterator.remove();
        return task;
    }

    public final void release(Worker worker) {
        this.requeue(worker);
    }

    public final synchronized void requeue(Worker worker) {
        // The snapshot is taken before this worker is added, so it gets first pick. Every
        // previously idle worker is then offered the queue again, for example a task with the key
        // this worker just freed.
        Set previouslyIdle = new HashSet(this.idleWorkers);
        this.busyWorkers.remove(worker);
        this.idleWorkers.add(worker);
        // A pinned worker keeps its key while idle, so tasks with that key still wait for it.
        if (!worker.isPinned() && worker.getKey() != null) {
            this.workersByKey.remove(worker.getKey());
        }

        this.dispatch(worker);

        Worker idleWorker;
        for (Iterator it = previouslyIdle.iterator(); it.hasNext(); this.dispatch(idleWorker)) {
            idleWorker = (Worker) it.next();
        }

    }

    public final synchronized void dispatch(Worker worker) {
        Task task = this.pollTask(worker);
        if (task != null) {
            this.busyWorkers.add(worker);
            this.idleWorkers.remove(worker);
            if (task.getKey() != null) {
                this.workersByKey.put(task.getKey(), worker);
            }

            worker.assign(task);
        }

    }

    @Override
    public synchronized void start() {
        for (int i = 0; i < this.poolSize; ++i) {
            Worker worker = this.createWorker(
                    this.namePrefix + i,
                    this.priority
            );
            // Completion hands the worker back through release, which makes it idle and offers it
            // the next task.
            worker.setOnDone(() -> this.release(worker));
            this.idleWorkers.add(worker);
        }

    }
}
