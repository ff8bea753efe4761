/*
 * Checks a named worker pool of three threads. Both submit and keyed execute run work on threads
 * named with the prefix, tasks sharing a key run one at a time in submission order while tasks
 * with distinct keys run in parallel, a task submitted before start waits for a later submit, and
 * close ends every worker thread. Each test's pool is closed afterwards, and every wait has a
 * five-second limit, so a stalled pool fails the test instead of hanging it.
 */
package pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerPoolTest {
    final WorkerPool pool = new WorkerPool("worker-", 3, Thread.NORM_PRIORITY);

    @After
    public void close() {
        pool.close();
    }

    static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startedWorkersRunSubmittedAndExecutedTasks() throws Exception {
        pool.start();
        Set<String> threads = Collections.synchronizedSet(new HashSet<>());
        CountDownLatch done = new CountDownLatch(2);
        pool.submit(new Task(null, () -> {
            threads.add(Thread.currentThread().getName());
            done.countDown();
        }));
        pool.execute(new TaskKey(), () -> {
            threads.add(Thread.currentThread().getName());
            done.countDown();
        });
        await(done);
        for (String name : threads) {
            assertTrue(name, name.startsWith("worker-"));
        }
    }

    @Test
    public void tasksWithOneKeyRunInOrderOneAtATimeWhileOtherKeysRunAtOnce() throws Exception {
        pool.start();
        TaskKey key = new TaskKey();
        AtomicInteger running = new AtomicInteger();
        AtomicInteger overlaps = new AtomicInteger();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            int n = i;
            pool.execute(key, () -> {
                // Any task that finds another of the same key still running counts an overlap; the
                // 20 ms sleep keeps each task running long enough for an overlap to show.
                if (running.incrementAndGet() > 1) {
                    overlaps.incrementAndGet();
                }
                sleep(20);
                order.add(n);
                running.decrementAndGet();
                done.countDown();
            });
        }
        await(done);
        assertEquals(0, overlaps.get());
        assertEquals(List.of(0, 1, 2, 3, 4), order);

        // Two tasks with other keys wait for each other, so they must run at once.
        CountDownLatch both = new CountDownLatch(2);
        CountDownLatch finished = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            // Each task counts down both and then waits on it, so finished reaches zero only if
            // the two run at the same time; run one after the other, the first would time out
            // after five seconds and never count down finished.
            pool.execute(new TaskKey(), () -> {
                both.countDown();
                try {
                    if (both.await(5, TimeUnit.SECONDS)) {
                        finished.countDown();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        await(finished);
    }

    @Test
    public void aTaskSubmittedBeforeStartWaitsForTheNextSubmit() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        pool.submit(new Task(null, first::countDown));
        pool.start();
        // Starting the pool alone does not run the queued task within 200 ms; the second submit is
        // what gets it run.
        assertFalse(first.await(200, TimeUnit.MILLISECONDS));
        pool.submit(new Task(null, () -> {
        }));
        await(first);
    }

    @Test
    public void closeEndsTheWorkers() throws Exception {
        pool.start();
        // Copied before close so that the threads can be checked whatever close does to
        // idleWorkers; all three workers are idle right after start.
        List<Worker> workers = new ArrayList<>(pool.idleWorkers);
        assertEquals(3, workers.size());
        pool.close();
        for (Worker worker : workers) {
            worker.thread.join(5000);
            assertFalse(worker.thread.isAlive());
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
