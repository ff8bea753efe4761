/*
 * Runnable that defers the given client's connection handling to
 * ApiManager.ClientConnection.handleConnection until it runs.
 */
package connection.manager;

public final class ConnectionTask implements Runnable {
    public final ApiManager.ClientConnection client;

    public ConnectionTask(ApiManager.ClientConnection client) {
        this.client = client;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiManager.ClientConnection.handleConnection(this.client);
    }
}
