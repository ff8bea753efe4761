/*
 * Runnable that captures a client and a retry count when created and passes both to
 * ClientConnection.reconnect when it runs.
 */
package connection.manager;

public final class ReconnectTask implements Runnable {
    public final ApiManager.ClientConnection client;
    public final int retryCount;

    public ReconnectTask(ApiManager.ClientConnection client, int retryCount) {
        this.client = client;
        this.retryCount = retryCount;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiManager.ClientConnection.reconnect(this.client, this.retryCount);
    }
}
