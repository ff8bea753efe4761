package connection.client;

/**
 * Gives a client access to the signed-in account; handed out by a successful sign-in.
 */
public interface AccountAccessor {
}
