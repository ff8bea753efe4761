package common;

import android.content.ServiceConnection;

/**
 * Marks a ServiceConnection that ConnectionTracker binds and unbinds without keeping an entry.
 */
public interface UntrackedServiceConnection extends ServiceConnection {
}
