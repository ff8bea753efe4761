package connection.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app's last started activity stops (true: in the background) and
 * when an activity starts again (false).
 */
public class BackgroundStateMonitor implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onStateChanged(boolean inBackground);
    }

    public final List<Listener> listeners = new ArrayList<>();
    public int startedActivities;

    public BackgroundStateMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) {
                listener.onStateChanged(false);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onStateChanged(true);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
