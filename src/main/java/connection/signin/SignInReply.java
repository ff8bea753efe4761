package connection.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

/**
 * The sign-in side's answer: its outcome and, when it succeeded, the account access and the
 * permissions granted.
 */
public class SignInReply {
    public final ConnectionResult outcome;
    public final IAccountAccessor accessor;
    public final Set permissions;

    /**
     * Nothing is checked here; handleSignInResponse calls outcome.isSuccess(), so any reply it
     * gets needs a non-null outcome.
     */
    public SignInReply(ConnectionResult outcome, IAccountAccessor accessor, Set permissions) {
        this.outcome = outcome;
        this.accessor = accessor;
        this.permissions = permissions;
    }
}
