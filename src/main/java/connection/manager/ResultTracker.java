package connection.manager;

/**
 * Tracks the results that calls set.
 */
public class ResultTracker {
}
