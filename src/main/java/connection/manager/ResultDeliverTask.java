/*
 * Runnable carrying a sign-in reply, so that SignInCoordinator.handleSignInResponse processes it
 * wherever the task is executed.
 */
package connection.manager;

import connection.signin.SignInReply;

public final class ResultDeliverTask implements Runnable {
    public final SignInCoordinator owner;
    public final SignInReply result;

    public ResultDeliverTask(SignInCoordinator owner, SignInReply result) {
        this.owner = owner;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignInCoordinator.handleSignInResponse(this.owner, this.result);
    }
}
