package connection.api;

/**
 * The API instance that a queued call belongs to.
 */
public class ApiInstance {
}
