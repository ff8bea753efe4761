/*
 * Maps each api key to a ClientConnection, and gives each holder a sign-in flow whose reply either
 * passes account access to the client or fails every call waiting on that key. Waiting calls run
 * in queue order. A dead service leaves the failing call at the head and posts a reconnect with a
 * raised retry count to the main-looper handler, which also records the background state sent as
 * message 1.
 */
package connection.manager;

import android.app.Application;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.google.android.gms.common.internal.IAccountAccessor;

import connection.client.BaseClient;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one ClientConnection per api key and runs the connection tasks on a handler on the main
 * looper. Message 1 on that handler carries whether the app is in the background.
 */
public class ApiManager implements Handler.Callback {
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * ClientHolder looks up its connection here by api key; a key with no entry means a failed
     * sign-in has no calls to fail.
     */
    public final Map<Object, ClientConnection> clientMap = new ConcurrentHashMap<>();
    /**
     * Written only by handleMessage, so it changes on the main looper's thread.
     */
    public boolean inBackground;

    public ApiManager(Application application) {
        // initialize comes first so that getInstance returns the detector bound to this
        // application before the listener is added.
        BackgroundDetector.initialize(application);
        BackgroundDetector.getInstance().addListener(new ClientCallbacks(this));
    }

    public static Handler getHandler(ApiManager manager) {
        return manager.handler;
    }

    public static Map getClientMap(ApiManager manager) {
        return manager.clientMap;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            // obj must be a Boolean; a null obj would throw when unboxed.
            inBackground = (Boolean) message.obj;
            return true;
        }
        // Returning false lets the Handler pass other message codes on to its own handleMessage.
        return false;
    }

    /**
     * One client and the calls waiting to run on it.
     */
    public static class ClientConnection {
        public final ApiManager manager;
        public final BaseClient client;
        public final Queue<ApiCallBase> waitingCalls = new LinkedList<>();
        public int retryCount;

        public ClientConnection(ApiManager manager, BaseClient client) {
            this.manager = manager;
            this.client = client;
        }

        public static BaseClient getApiClient(ClientConnection connection) {
            return connection.client;
        }

        /**
         * Runs the waiting calls in order. A call whose service has died stays waiting, and the
         * client is connected again.
         */
        public static void handleConnection(ClientConnection connection) {
            while (!connection.waitingCalls.isEmpty()) {
                try {
                    // The call is peeked, not removed, so it stays at the head until execute
                    // returns; after a DeadObjectException it is still first in the queue.
                    connection.waitingCalls.peek().execute(connection);
                } catch (DeadObjectException e) {
                    // A retryCount of 0 posts a ReconnectTask with 1, so each dead-service failure
                    // adds one; the loop stops and the later calls keep waiting.
                    connection.manager.handler.post(new ReconnectTask(connection, connection.retryCount + 1));
                    return;
                }
                connection.waitingCalls.remove();
            }
        }

        public static void reconnect(ClientConnection connection, int retryCount) {
            // Stores the count handed in by the reconnect task, then connects the client again.
            connection.retryCount = retryCount;
            connection.client.connect();
        }

        /**
         * Fails every waiting call with a Status of the outcome's code.
         */
        public void onConnectionFailed(ConnectionResult outcome) {
            while (!waitingCalls.isEmpty()) {
                // Each call is removed before it is failed, so the queue ends empty; an empty
                // queue leaves nothing to do.
                waitingCalls.remove().setFailureResult(new Status(outcome.getErrorCode()));
            }
        }
    }

    /**
     * A client's api key and whether its connection is ready; it listens to the client's sign-in.
     */
    public static class ClientHolder implements ConnectionListener {
        public final ApiManager manager;
        public final Object apiKey;
        public final BaseClient client;
        public boolean connectionReady;
        public SignInCoordinator signInCoordinator;

        public ClientHolder(ApiManager manager, Object apiKey, BaseClient client) {
            this.manager = manager;
            this.apiKey = apiKey;
            this.client = client;
        }

        public static Object getApiKey(ClientHolder holder) {
            return holder.apiKey;
        }

        public static BaseClient getClient(ClientHolder holder) {
            return holder.client;
        }

        public static void setConnectionReady(ClientHolder holder, boolean ready) {
            holder.connectionReady = ready;
        }

        public static void requestRemoteService(ClientHolder holder) {
            // The holder is its own listener, so the coordinator's reply comes back to
            // onAccessGranted or onConnectionFailed below.
            holder.signInCoordinator = new SignInCoordinator(holder);
        }

        @Override
        public void onAccessGranted(IAccountAccessor accessor, Set permissions) {
            client.getRemoteService(accessor, permissions);
        }

        @Override
        public void onConnectionFailed(ConnectionResult outcome) {
            ClientConnection connection = manager.clientMap.get(apiKey);
            // No connection for this key means there are no waiting calls to fail.
            if (connection != null) {
                connection.onConnectionFailed(outcome);
            }
        }
    }
}
