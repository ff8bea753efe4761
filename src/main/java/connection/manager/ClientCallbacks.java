/*
 * Relays background-state changes into the manager's handler as message code 1 carrying the new
 * boolean, so the change is handled on that handler's thread rather than the caller's.
 */
package connection.manager;

import android.os.Handler;

import com.google.android.gms.common.api.internal.BackgroundDetector;

public final class ClientCallbacks implements BackgroundDetector.BackgroundStateChangeListener {
    public final ApiManager manager;

    public ClientCallbacks(ApiManager manager) {
        this.manager = manager;
    }

    @Override // com.google.android.gms.common.api.internal.BackgroundDetector.BackgroundStateChangeListener
    public final void onBackgroundStateChanged(boolean state) {
        Handler handler = ApiManager.getHandler(this.manager);
        handler.sendMessage(handler.obtainMessage(1, state));
    }
}
