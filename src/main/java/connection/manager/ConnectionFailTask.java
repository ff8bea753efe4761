/*
 * Runnable that tells the coordinator's connection listener the connection failed with a
 * sign-in-required result; it does nothing else.
 */
package connection.manager;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailTask implements Runnable {
    public final SignInCoordinator owner;

    public ConnectionFailTask(SignInCoordinator owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignInCoordinator.getConnectionListener(this.owner).onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
    }
}
