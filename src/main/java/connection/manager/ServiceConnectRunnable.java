/*
 * Applies a service connection outcome to the client registered under the holder's API key. If no
 * client is registered nothing is done, and a failed outcome goes to that client's
 * onConnectionFailed.
 */
package connection.manager;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public final class ServiceConnectRunnable implements Runnable {
    public final ApiManager.ClientHolder clientHolder;
    public final ConnectionResult connectionResult;

    public ServiceConnectRunnable(ApiManager.ClientHolder clientHolder, ConnectionResult connectionResult) {
        this.clientHolder = clientHolder;
        this.connectionResult = connectionResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiManager.ClientConnection client = (ApiManager.ClientConnection) ApiManager.getClientMap(this.clientHolder.manager).get(ApiManager.ClientHolder.getApiKey(this.clientHolder));
        if (client == null) {
            return;
        }
        ConnectionResult outcome = this.connectionResult;
        if (!outcome.isSuccess()) {
            client.onConnectionFailed(outcome);
            return;
        }
        // Ready is set before either branch, so it holds whether the service is then fetched
        // directly or through sign-in.
        ApiManager.ClientHolder.setConnectionReady(this.clientHolder, true);
        if (ApiManager.ClientHolder.getClient(this.clientHolder).requiresSignIn()) {
            ApiManager.ClientHolder.requestRemoteService(this.clientHolder);
            return;
        }
        // A client that needs no sign-in asks for the service with no account accessor. A
        // SecurityException here disconnects the client and reports DEVELOPER_ERROR.
        try {
            ApiManager.ClientHolder.getClient(this.clientHolder).getRemoteService(null, ApiManager.ClientHolder.getClient(this.clientHolder).getScopes());
        } catch (SecurityException e) {
            Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
            ApiManager.ClientHolder.getClient(this.clientHolder).disconnect("Failed to get service from broker.");
            client.onConnectionFailed(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR));
        }
    }
}
