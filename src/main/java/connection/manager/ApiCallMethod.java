/*
 * Adds to ApiCallBase the per-connection checks a call needs: which features it requires and
 * whether it is enabled.
 */
package connection.manager;

import com.google.android.gms.common.Feature;

public abstract class ApiCallMethod extends ApiCallBase {
    public ApiCallMethod(int i) {
        super(i);
    }

    public abstract Feature[] getRequiredFeatures(ApiManager.ClientConnection client);

    public abstract boolean isEnabled(ApiManager.ClientConnection client);
}
