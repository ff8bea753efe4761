package connection.client;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

/**
 * A client of a remote service, handed in by the library's caller.
 */
public abstract class BaseClient {
    public interface SignOutCallback {
        void onSignedOut();
    }

    /**
     * This is also the reconnect path: ClientConnection.reconnect stores the new retry count and
     * then calls this.
     */
    public abstract void connect();

    public abstract void disconnect(String reason);

    public abstract boolean requiresSignIn();

    /**
     * Gets the remote service with the given account access (null when no sign-in is needed) and
     * scopes or permissions.
     */
    public abstract void getRemoteService(IAccountAccessor accessor, Set scopes);

    public abstract Set getScopes();
}
