package connection.signin;

import connection.client.AccountAccessor;
import connection.result.ConnectionOutcome;

import java.util.Set;

/**
 * The sign-in side's answer: its outcome and, when it succeeded, the account access and the
 * permissions granted.
 */
public class SignInReply {
    public final ConnectionOutcome outcome;
    public final AccountAccessor accessor;
    public final Set permissions;

    public SignInReply(ConnectionOutcome outcome, AccountAccessor accessor, Set permissions) {
        this.outcome = outcome;
        this.accessor = accessor;
        this.permissions = permissions;
    }
}
