package connection.result;

/**
 * A feature that a connected client may have to support for a call to run on it.
 */
public class ApiFeature {
}
