package connection.manager;

import android.os.Handler;

public final class ClientCallbacks implements BackgroundStateMonitor.Listener {
    public final ApiManager manager;

    public ClientCallbacks(ApiManager manager) {
        this.manager = manager;
    }

    @Override // connection.manager.BackgroundStateMonitor.Listener
    public final void onStateChanged(boolean state) {
        Handler handler = ApiManager.getHandler(this.manager);
        Handler handler2 = ApiManager.getHandler(this.manager);
        handler.sendMessage(handler2.obtainMessage(1, Boolean.valueOf(state)));
    }
}
