/*
 * Callback pair for a sign-in outcome: either account access is granted with its permission set,
 * or a connection result reports failure.
 */
package connection.manager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public interface ConnectionListener {
    public void onAccessGranted(IAccountAccessor accountAccessor, Set permissions);

    public void onConnectionFailed(ConnectionResult connectionResult);
}
