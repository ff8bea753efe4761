/*
 * Checks ConnectionTracker's bookkeeping against Robolectric's shadow context. A bind that
 * succeeds is recorded in the tracker's connections and reaches the context, while a refused or
 * throwing bind, a target in a stopped package, and a connection with the untracked marker leave
 * no entry. Unbinding drops the entry even when the context rejects the unbind. The tracker comes
 * from getInstance, so each test builds its own connection objects, and its containsKey checks see
 * only entries that test made.
 */
package connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import common.UntrackedServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ConnectionTracker tracker = ConnectionTracker.getInstance();
    final Intent intent = new Intent("app.main.BIND").setComponent(new ComponentName("app.main", "app.main.Service"));

    static class Connection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Carries the UntrackedServiceConnection marker; the first test expects such a connection to
     * bind and unbind through the context without ever getting an entry in connections.
     */
    static class Untracked extends Connection implements UntrackedServiceConnection {
    }

    @Test
    public void trackedAndUntrackedBindsAndUnbinds() {
        Connection tracked = new Connection();
        // The shadow context answers true by default, so bind returns true here and the connection
        // shows up both in the tracker and among the context's bound connections.
        assertTrue(tracker.bind(app, "test", intent, tracked, 1));
        assertTrue(tracker.connections.containsKey(tracked));
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(tracked));
        tracker.unbindService(app, tracked);
        assertFalse(tracker.connections.containsKey(tracked));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(tracked));

        Untracked untracked = new Untracked();
        assertTrue(tracker.bind(app, "test", intent, untracked, 1));
        assertFalse(tracker.connections.containsKey(untracked));
        tracker.unbindService(app, untracked);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(untracked));
    }

    @Test
    public void aFailedOrThrowingBindLeavesNoEntry() {
        Connection refused = new Connection();
        shadowOf(app).declareActionUnbindable("app.main.BIND");
        // With the action declared unbindable the context answers false, and bind must pass that
        // on and keep no entry.
        assertFalse(tracker.bind(app, "test", intent, refused, 1));
        assertFalse(tracker.connections.containsKey(refused));

        Connection throwing = new Connection();
        ContextWrapper rejecting = new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                throw new SecurityException("not allowed");
            }
        };
        // fail() throws an AssertionError, which this catch does not take, so the test fails
        // unless the SecurityException escapes from bind; the catch then checks that nothing was
        // left behind.
        try {
            tracker.bind(rejecting, "test", intent, throwing, 1);
            fail();
        } catch (SecurityException expected) {
            assertFalse(tracker.connections.containsKey(throwing));
        }
    }

    @Test
    public void aComponentInAStoppedPackageIsRefused() {
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "stopped.pkg";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = "stopped.pkg";
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(stopped);
        Connection connection = new Connection();
        Intent toStopped = new Intent().setComponent(new ComponentName("stopped.pkg", "stopped.pkg.Service"));
        // The zero count of bound connections shows that the refusal comes before the context's
        // bindService is reached.
        assertFalse(tracker.bind(app, "test", toStopped, connection, 1));
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(tracker.connections.containsKey(connection));
    }

    @Test
    public void anUnbindThatTheContextRejectsStillDropsTheEntry() {
        Connection connection = new Connection();
        tracker.bind(app, "test", intent, connection, 1);
        // From here the shadow throws IllegalArgumentException on unbind; the test has no catch,
        // so unbindService must absorb it and still remove the entry.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        tracker.unbindService(app, connection);
        assertFalse(tracker.connections.containsKey(connection));
    }
}
