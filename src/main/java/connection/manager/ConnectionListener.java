package connection.manager;

import connection.client.AccountAccessor;
import connection.result.ConnectionOutcome;

import java.util.Set;

/**
 * Receives either granted account access with its permission set, or a failed connection outcome.
 */
public interface ConnectionListener {
    public void onAccessGranted(AccountAccessor passwordRequest, Set permissions);

    public void onConnectionFailed(ConnectionOutcome connectionResult);
}
