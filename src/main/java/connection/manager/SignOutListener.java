/*
 * Reacts to a client sign-out by posting a DisconnectNotifier to the manager's handler, so the
 * disconnect runs on that handler's thread.
 */
package connection.manager;

import connection.client.BaseClient;

public final class SignOutListener implements BaseClient.SignOutCallback {
    public final ApiManager.ClientConnection client;

    public SignOutListener(ApiManager.ClientConnection client) {
        this.client = client;
    }

    @Override // connection.client.BaseClient.SignOutCallback
    public final void onSignedOut() {
        ApiManager.getHandler(client.manager).post(new DisconnectNotifier(this));
    }
}
