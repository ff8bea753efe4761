/*
 * Robolectric tests that start MainActivity, send calls on the api channel as Dart would, and
 * check the replies together with the intents, toasts, permission requests and calls the handler
 * sends back to Dart. Each test starts its own activity, and calls go through helpers that build
 * the argument map from key and value pairs.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiChannelHandlerTest {
    /**
     * Must equal the handler's channel name, which the first test asserts.
     */
    static final String CHANNEL = "me.appeditor.libs/api";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartExecutor dart;

    void start(Intent intent) {
        // setup runs create, start and resume, so configureFlutterEngine has already built the
        // handler when the helpers are called; calling start again replaces the activity and
        // engine.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    void start() {
        start(new Intent(Intent.ACTION_MAIN));
    }

    DartExecutor.Reply call(String group, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value, so an odd count throws
            // ArrayIndexOutOfBoundsException and keys must be Strings; for example method, toast,
            // text, hi gives a map with method toast and text hi.
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dart.invokeMethod(CHANNEL, group, arguments);
    }

    Object common(Object... keysAndValues) {
        DartExecutor.Reply reply = call("common", keysAndValues);
        // Every common operation, known or not, must be answered and implemented; unknown ones
        // return null.
        assertTrue(reply.answered && !reply.notImplemented);
        return reply.value;
    }

    Intent nextStarted() {
        // Returns null once no started intent is left, which the not-installed runIntent check
        // relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void startRegistersTheChannelAndAttachesThePlugins() {
        start();
        assertEquals(CHANNEL, activity.apiChannelHandler.channelName);
        // Any answer shows the channel is registered.
        assertTrue(call("common", "method", "isConnected").answered);
        // WebViewPlugin was attached: its factory is registered with the engine.
        assertTrue(activity.getFlutterEngine().getPlatformViewRegistry()
                .createView("me.appeditor.libs/webview", 1, new HashMap<>()).getView() != null);
    }

    @Test
    public void groupsRouteToTheirHandlers() {
        start();
        assertTrue(call("common", "method", "getIntentData").value instanceof Map);
        // An unknown method in this group is still answered, unlike the groups below.
        DartExecutor.Reply hamrahpay = call("hamrahpay", "method", "other");
        assertTrue(hamrahpay.answered && !hamrahpay.notImplemented);
        for (String group : new String[]{"payment", "tapsell", "media", "unknown"}) {
            assertTrue(group, call(group, "method", "x").notImplemented);
        }
        // Within common, an unknown operation replies null instead of not implemented.
        assertNull(common("method", "noSuchOperation"));
    }

    @Test
    public void getIntentDataGivesExtrasAsStringsAndTheDataUrl() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a/b?x=1&y=2"))
                .putExtra("name", "v").putExtra("count", 3).putExtra("none", (String) null));
        Map<?, ?> data = (Map<?, ?>) common("method", "getIntentData");
        assertEquals("v", data.get("name"));
        // Extras are turned into strings: the int 3 becomes "3" and a null String extra becomes an
        // empty string.
        assertEquals("3", data.get("count"));
        assertEquals("", data.get("none"));
        // The intent's data Uri is reported whole under url.
        assertEquals("https://example.com/a/b?x=1&y=2", data.get("url"));

        // A second start replaces the activity, so only the new intent's custom-scheme Uri is
        // read.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("hamrahpay://verify?status=ok")));
        assertEquals("hamrahpay://verify?status=ok", ((Map<?, ?>) common("method", "getIntentData")).get("url"));
    }

    @Test
    public void sharingSendsAChooserWithAContentUri() throws Exception {
        start();
        assertEquals(true, common("method", "shareText", "text", "hi"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // shareText wraps its send intent in a chooser, and the inner intent carries the text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));

        File file = new File(activity.getFilesDir(), "doc.txt");
        assertTrue(file.createNewFile());
        assertEquals(true, common("method", "shareFile", "path", file.getPath(), "mime", "text/plain"));
        chooser = shadowOf(activity).getNextStartedActivity();
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileProvider caches its roots per authority across tests, so only the authority is read.
        assertEquals("content://app.main.provider", stream.getScheme() + "://" + stream.getAuthority());
        // Masked because the send intent may carry other flags; only the read grant must be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser's flags must be exactly NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags());

        assertEquals(true, common("method", "shareApp"));
        // shareApp's stream also uses the provider authority; its chooser is read through the
        // application shadow rather than the activity's.
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("app.main.provider", apk.getAuthority());
    }

    @Test
    public void openingFilesAndRunningIntents() throws Exception {
        start();
        File pdf = new File(activity.getCacheDir(), "a.pdf");
        assertTrue(pdf.createNewFile());
        assertEquals(true, common("method", "openPdf", "path", pdf.getPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // openPdf views the file as application/pdf through the provider, and getMimeType gives
        // the same type for the .pdf path.
        assertEquals("application/pdf", view.getType());
        assertEquals("app.main.provider", view.getData().getAuthority());
        assertEquals("application/pdf", common("method", "getMimeType", "path", pdf.getPath()));

        assertEquals(true, common("method", "runIntent", "type", "edit", "uri", "https://x.org", "package", ""));
        Intent run = nextStarted();
        // Type edit maps to ACTION_EDIT, and the intent's flags are only NEW_TASK.
        assertEquals(Intent.ACTION_EDIT, run.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, run.getFlags());
        // An installed package is set on the intent; an uninstalled one answers false and starts
        // nothing.
        assertEquals(true, common("method", "runIntent", "type", "view", "uri", "https://x.org", "package", "app.main"));
        assertEquals("app.main", nextStarted().getPackage());
        assertEquals(false, common("method", "runIntent", "type", "view", "uri", "https://x.org", "package", "not.installed"));
        assertNull(nextStarted());

        assertEquals(true, common("method", "existPackage", "package", "app.main"));
        assertEquals(false, common("method", "existPackage", "package", "not.installed"));
    }

    @Test
    public void openFileAndShareFileAnswerFalseWithNoAppToHandleThem() throws Exception {
        start();
        // With checkActivities on, startActivity throws when no activity resolves the intent, and
        // both calls must answer false rather than fail.
        shadowOf(app()).checkActivities(true);
        File file = new File(activity.getFilesDir(), "b.bin");
        assertTrue(file.createNewFile());
        assertEquals(false, common("method", "openFile", "path", file.getPath(), "mime", "x/none"));
        assertEquals(false, common("method", "shareFile", "path", file.getPath(), "mime", "x/none"));
    }

    @Test
    public void toastDownloadsConnectivityAndSecureFlag() {
        start();
        assertEquals(true, common("method", "toast", "text", "short", "duration", 0));
        // Duration 0 gives LENGTH_SHORT and 5 gives LENGTH_LONG.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(true, common("method", "toast", "text", "long", "duration", 5));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("long", ShadowToast.getTextOfLatestToast());

        assertTrue(((String) common("method", "getDownloadsDirectory")).endsWith("/Download"));

        assertEquals(true, common("method", "isConnected"));
        // A null active network makes isConnected answer false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(false, common("method", "isConnected"));

        assertEquals(true, common("method", "addSecureFlag"));
        // addSecureFlag must set FLAG_SECURE on the activity's window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void permissionsAreCheckedRequestedAndReportedForCodeOne() {
        start();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Names are short lowercase keys: camera is granted here, write is not.
        assertEquals(true, common("method", "hasPermission", "name", "camera"));
        assertEquals(false, common("method", "hasPermission", "name", "write"));

        assertEquals(true, common("method", "requestPermission", "name", "record_audio"));
        // The common group requests with code 1, and the lowercase name maps to the Manifest
        // permission.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Grant result 0 is PERMISSION_GRANTED and reports true, an empty grant array reports
        // false, and code 7 is not reported, so only two calls reach Dart.
        activity.onRequestPermissionsResult(1, permissions, new int[]{0});
        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        activity.onRequestPermissionsResult(7, permissions, new int[]{0});
        List<MethodCall> received = dart.received(CHANNEL);
        // received lists, in order, the calls the handler sent to Dart on this channel.
        assertEquals(2, received.size());
        assertEquals("onRequestPermissionsResult", received.get(0).method);
        assertEquals(true, received.get(0).arguments);
        assertEquals(false, received.get(1).arguments);
    }

    @Test
    public void getUniqueIdPrefersAndroidIdThenThePhoneThenWifi() {
        start();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // A plain ANDROID_ID is returned as the unique id.
        assertEquals("a1b2", call("hamrahpay", "method", "getUniqueId").value);

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With this ANDROID_ID value and no phone permission, the reply asks Dart to request the
        // permission.
        assertEquals("requestPermission", call("hamrahpay", "method", "getUniqueId").value);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        // Once READ_PHONE_STATE is granted, the telephony device id is used.
        assertEquals("imei-1", call("hamrahpay", "method", "getUniqueId").value);

        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:aa:bb:cc");
        // With no device id, the Wi-Fi MAC address is the fallback.
        assertEquals("02:00:00:aa:bb:cc", call("hamrahpay", "method", "getUniqueId").value);

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // A null ANDROID_ID also falls through to the MAC address.
        assertEquals("02:00:00:aa:bb:cc", call("hamrahpay", "method", "getUniqueId").value);
    }

    @Test
    public void hamrahpayPermissionResultAndVerifyIntent() {
        start();
        // This group asks with request code 12 and answers requested at once.
        assertEquals("requested", call("hamrahpay", "method", "requestPermission").value);
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        activity.onRequestPermissionsResult(12, permissions, new int[]{0});
        // Grant 0 reports true and -1, PERMISSION_DENIED, reports false.
        activity.onRequestPermissionsResult(12, permissions, new int[]{-1});

        // Only the hamrahpay-scheme verify Uri is sent to Dart as onHamrahPayVerify; the https one
        // with the same host is not, so three calls arrive in total.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hamrahpay://verify?id=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://verify")));
        List<MethodCall> received = dart.received(CHANNEL);
        assertEquals(3, received.size());
        assertEquals(true, received.get(0).arguments);
        assertEquals(false, received.get(1).arguments);
        assertEquals("onHamrahPayVerify", received.get(2).method);
    }
}
