/*
 * Drives the manager's runnables and tasks by hand with a recording client and call, checking how
 * connection outcomes, sign-in replies, sign-out and a dead service reach the waiting call and the
 * client. Most tests first register the connection under the holder's key with one queued call; a
 * failing outcome then fails that call with its status code, and a successful one asks the client
 * for its remote service. Work posted to the main looper, such as the sign-out disconnect, runs
 * only when the test idles the looper.
 */
package connection.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.google.android.gms.common.internal.IAccountAccessor;

import connection.client.BaseClient;
import connection.signin.SignInReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    final ApiManager manager = new ApiManager(RuntimeEnvironment.getApplication());
    final Client client = new Client();
    final ApiManager.ClientHolder holder = new ApiManager.ClientHolder(manager, "key", client);
    final ApiManager.ClientConnection connection = new ApiManager.ClientConnection(manager, client);
    final Call call = new Call();

    /**
     * Records each connect, disconnect and remote-service request in events, so a test can check
     * which of them a step caused; getRemoteService throws serviceFailure when one is set, before
     * recording anything.
     */
    static class Client extends BaseClient {
        final List<String> events = new ArrayList<>();
        boolean signIn;
        RuntimeException serviceFailure;
        IAccountAccessor accessor;
        Set permissions;

        public void connect() {
            events.add("connect");
        }

        public void disconnect(String reason) {
            events.add("disconnect " + reason);
        }

        public boolean requiresSignIn() {
            return signIn;
        }

        public void getRemoteService(IAccountAccessor accessor, Set scopes) {
            if (serviceFailure != null) {
                throw serviceFailure;
            }
            this.accessor = accessor;
            this.permissions = scopes;
            events.add("service");
        }

        public Set getScopes() {
            return Set.of("scope");
        }
    }

    /**
     * Counts successful executions and keeps the last failure status; with deadOnce set, the first
     * execute throws DeadObjectException and clears the flag, so a retry succeeds.
     */
    static class Call extends ApiCallBase {
        int executed;
        boolean deadOnce;
        Status failure;

        Call() {
            super(0);
        }

        public void execute(ApiManager.ClientConnection client) throws DeadObjectException {
            if (deadOnce) {
                deadOnce = false;
                throw new DeadObjectException();
            }
            executed++;
        }

        public void setException(Exception exc) {
        }

        public void setFailureResult(Status status) {
            failure = status;
        }

        public void setResult(ResultTracker tracker, boolean tracked) {
        }
    }

    void waiting() {
        manager.clientMap.put("key", connection);
        connection.waitingCalls.add(call);
    }

    void idle() {
        // Runs work posted to the main looper, which otherwise stays pending, as the sign-out test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConnectOutcomeMarksTheClientReadyAndGetsItsService() {
        waiting();
        new ServiceConnectRunnable(holder, new ConnectionResult(0)).run();
        assertTrue(holder.connectionReady);
        assertEquals(List.of("service"), client.events);
        // Without sign-in the client is asked for its service with a null accessor and its own
        // getScopes result.
        assertNull(client.accessor);
        assertEquals(Set.of("scope"), client.permissions);
    }

    @Test
    public void aSignInClientGetsItsCoordinatorInstead() {
        waiting();
        client.signIn = true;
        new ServiceConnectRunnable(holder, new ConnectionResult(0)).run();
        assertTrue(holder.connectionReady);
        // The holder becomes the listener of the coordinator it now holds, and getRemoteService is
        // not called.
        assertSame(holder, SignInCoordinator.getConnectionListener(holder.signInCoordinator));
        assertTrue(client.events.isEmpty());
    }

    @Test
    public void failedOutcomesSecurityExceptionsAndUnknownKeys() {
        // Nothing is registered under "key" yet, so even a successful outcome leaves the holder
        // not ready.
        new ServiceConnectRunnable(holder, new ConnectionResult(0)).run();
        assertFalse(holder.connectionReady);

        waiting();
        // A failing code is handed to the waiting call as its status code, here 8.
        new ServiceConnectRunnable(holder, new ConnectionResult(8)).run();
        assertEquals(8, call.failure.getStatusCode());
        assertFalse(holder.connectionReady);

        connection.waitingCalls.add(call);
        // A SecurityException from getRemoteService disconnects the client with the broker message
        // and fails the call with status 10.
        client.serviceFailure = new SecurityException("no");
        new ServiceConnectRunnable(holder, new ConnectionResult(0)).run();
        assertEquals(List.of("disconnect Failed to get service from broker."), client.events);
        assertEquals(10, call.failure.getStatusCode());
    }

    @Test
    public void signOutDisconnectsTheClientWithItsMessage() {
        new SignOutListener(connection).onSignedOut();
        assertTrue(client.events.isEmpty());
        idle();
        // The disconnect reason is the client's class name followed by the signed-out sentence.
        assertEquals(List.of("disconnect " + Client.class.getName() + " disconnecting because it was signed out."), client.events);
    }

    @Test
    public void theBackgroundStateReachesTheManager() {
        BackgroundDetector detector = BackgroundDetector.getInstance();
        // The detector is the library's shared instance from getInstance; after UI_HIDDEN and then
        // an activity resume, each change reaches manager.inBackground only once the looper is
        // idled.
        detector.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        idle();
        assertTrue(manager.inBackground);
        detector.onActivityResumed(Robolectric.buildActivity(Activity.class).get());
        idle();
        assertFalse(manager.inBackground);
    }

    @Test
    public void signInFailureAndRepliesReachTheCoordinatorsListener() {
        waiting();
        SignInCoordinator coordinator = new SignInCoordinator(holder);
        new ConnectionFailTask(coordinator).run();
        // A sign-in connection failure fails the waiting call with status 4.
        assertEquals(4, call.failure.getStatusCode());

        IAccountAccessor accessor = IAccountAccessor.Stub.asInterface(new Binder());
        // A successful reply passes its own accessor and permission set to getRemoteService, not
        // the client's getScopes result.
        new ResultDeliverTask(coordinator, new SignInReply(new ConnectionResult(0), accessor, Set.of("p"))).run();
        assertSame(accessor, client.accessor);
        assertEquals(Set.of("p"), client.permissions);

        connection.waitingCalls.add(call);
        new ResultDeliverTask(coordinator, new SignInReply(new ConnectionResult(13), null, null)).run();
        // A reply with a failing code, here 13, fails the re-queued call with that code.
        assertEquals(13, call.failure.getStatusCode());
    }

    @Test
    public void connectionTasksRunTheWaitingCallsAndReconnectWhenTheServiceDied() {
        waiting();
        call.deadOnce = true;
        // The DeadObjectException leaves the call unexecuted at the head of the queue and posts a
        // reconnect, which calls client.connect once idled; running the task again then executes
        // the call and empties the queue.
        new ConnectionTask(connection).run();
        assertEquals(0, call.executed);
        assertSame(call, connection.waitingCalls.peek());
        idle();
        assertEquals(List.of("connect"), client.events);

        new ConnectionTask(connection).run();
        assertEquals(1, call.executed);
        assertTrue(connection.waitingCalls.isEmpty());
    }

    @Test
    public void remoteExceptionsBecomeStatus19() {
        Status status = ApiCallBase.getStatusFromException(new RemoteException("gone"));
        assertEquals(19, status.getStatusCode());
        // The message is the exception's simple class name, a colon and its message, so a
        // message-less exception gives "DeadObjectException: null".
        assertEquals("RemoteException: gone", status.getStatusMessage());
        assertEquals("DeadObjectException: null", ApiCallBase.getStatusFromException(new DeadObjectException()).getStatusMessage());
    }

    @Test
    public void aFailedPendingResultIsTheStatusItself() {
        StatusPendingResult pending = new StatusPendingResult((GoogleApiClient) null);
        Status status = new Status(7);
        pending.forceFailureUnlessReady(status);
        Result[] delivered = new Result[1];
        pending.setResultCallback(result -> delivered[0] = result);
        idle();
        // The callback receives the very Status passed to forceFailureUnlessReady, since Status
        // itself is a Result.
        assertSame(status, delivered[0]);
    }
}
