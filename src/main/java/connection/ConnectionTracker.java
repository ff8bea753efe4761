/*
 * Binds and unbinds Android services while recording each tracked ServiceConnection in a shared
 * map, so that unbinding can use the recorded entry and then clear it. Callers get the single
 * tracker through getInstance, bind through bind or bindWithTracking, and later pass the same
 * connection to unbindService. Connections of type UntrackedServiceConnection never enter the map
 * and go straight to the Context. Binding is refused when the target component's package is
 * reported stopped.
 */
package connection;

import common.UntrackedServiceConnection;

import util.PackageUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of the ServiceConnections bound through it so that they can be unbound safely.
 */
public class ConnectionTracker {

    /**
     * Monitor used only while creating the singleton in getInstance.
     */
    public static final Object lock = new Object();

    /**
     * Volatile so that a tracker published inside the synchronized block is seen fully built by
     * threads that read it outside the lock.
     */
    public static volatile ConnectionTracker instance = null;

    /**
     * Maps each tracked connection to itself; an entry exists from just before bindService until
     * the bind fails or unbindService runs.
     */
    public ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each building a tracker.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return Preconditions.checkNotNull(instance);
    }

    /**
     * A tracked connection with an entry is unbound through the stored value, and its entry is
     * removed in finally even if unbinding throws; any other connection is unbound directly. In
     * both paths IllegalArgumentException and IllegalStateException, as thrown for a connection
     * that is not bound, are swallowed.
     */
    public void unbindService(Context context, ServiceConnection serviceConnection) {
        if (shouldTrack(serviceConnection) && connections.containsKey(serviceConnection)) {
            try {
                ServiceConnection existingServiceConnection = (ServiceConnection) connections.get(serviceConnection);
                try {
                    context.unbindService(existingServiceConnection);
                } catch (IllegalArgumentException | IllegalStateException illegalArgumentException){
                }
            } finally {
                connections.remove(serviceConnection);
            }
        }else {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException illegalArgumentException){
                // The exception is deliberately ignored.
            }
        }
    }

    public static boolean shouldTrack(ServiceConnection serviceConnection) {
        return !(serviceConnection instanceof UntrackedServiceConnection);
    }

    /**
     * Delegates to bindWithTracking; str is used only in the duplicate-binding warning.
     */
    public final boolean bind(Context context, String str, Intent intent, ServiceConnection serviceConnection, int flags) {
        return bindWithTracking(context, str, intent, serviceConnection, flags, true);
    }

    public final boolean bindWithTracking(Context context, String str, Intent intent, ServiceConnection serviceConnection, int flags, boolean track) {
        ComponentName componentName = intent.getComponent();
        // Only intents with an explicit component are checked, so an implicit intent skips the
        // stopped-package test.
        if (componentName != null
                ? PackageUtils.isPackageStopped(context, componentName.getPackageName())
                : false) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        boolean bindService;
        if (shouldTrack(serviceConnection)) {
            // Register the connection before binding; the entry is removed again if binding fails.
            ServiceConnection putIfAbsent = (ServiceConnection) this.connections.putIfAbsent(serviceConnection, serviceConnection);
            // A returned value other than null or this very object means an equal but distinct
            // connection is already recorded; the warning is only logged and binding still
            // proceeds.
            if (!(putIfAbsent == null || serviceConnection == putIfAbsent)) {
                Log.w(
                        "ConnectionTracker",
                        String.format(
                                "Duplicate binding with the same ServiceConnection: %s, %s,"
                                        + " %s.",
                                serviceConnection, str, intent.getAction()));
            }
            try {
                bindService = context.bindService(intent, serviceConnection, flags);
            } catch (Throwable th) {
                // The two-argument remove drops the entry only while it still maps to this
                // connection, so a rethrown failure leaves no stale entry behind.
                this.connections.remove(serviceConnection, serviceConnection);
                throw th;
            }
            // A false result means the system did not bind, so the entry is removed and a later
            // unbindService takes the direct path.
            if (!bindService) {
                this.connections.remove(serviceConnection, serviceConnection);
            }
        } else {
            bindService = context.bindService(intent, serviceConnection, flags);
        }
        return bindService;
    }
}
