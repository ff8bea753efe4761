package connection.manager;

import connection.signin.SignInReply;

/**
 * Carries a client's sign-in. The sign-in side answers by posting a ResultDeliverTask with its
 * reply, or a ConnectionFailTask.
 */
public class SignInCoordinator {
    public final ConnectionListener listener;

    public SignInCoordinator(ConnectionListener listener) {
        this.listener = listener;
    }

    public static ConnectionListener getConnectionListener(SignInCoordinator coordinator) {
        return coordinator.listener;
    }

    /**
     * A successful reply grants access with its accessor and permissions; any other reply reports
     * its outcome as a failure.
     */
    public static void handleSignInResponse(SignInCoordinator coordinator, SignInReply reply) {
        // reply and reply.outcome must not be null. The accessor and permissions are passed on as
        // they are, and a failed outcome reaches the listener unchanged.
        if (reply.outcome.isSuccess()) {
            coordinator.listener.onAccessGranted(reply.accessor, reply.permissions);
        } else {
            coordinator.listener.onConnectionFailed(reply.outcome);
        }
    }
}
