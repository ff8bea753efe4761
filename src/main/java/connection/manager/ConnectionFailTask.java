package connection.manager;

import connection.result.ConnectionOutcome;

public final class ConnectionFailTask implements Runnable {
    public final SignInCoordinator owner;

    public ConnectionFailTask(SignInCoordinator owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignInCoordinator.getConnectionListener(this.owner).onConnectionFailed(new ConnectionOutcome(4));
    }
}
