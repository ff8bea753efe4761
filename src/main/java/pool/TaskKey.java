package pool;

/**
 * Tasks that share one key never run on two workers at once.
 */
public class TaskKey {
}
