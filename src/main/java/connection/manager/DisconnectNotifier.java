/*
 * Runnable that disconnects the listener's API client, giving as the reason the client's class
 * name followed by " disconnecting because it was signed out."
 */
package connection.manager;

public final class DisconnectNotifier implements Runnable {
    public final SignOutListener listener;

    public DisconnectNotifier(SignOutListener signOutListener) {
        this.listener = signOutListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiManager.ClientConnection.getApiClient(this.listener.client).disconnect(ApiManager.ClientConnection.getApiClient(this.listener.client).getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
