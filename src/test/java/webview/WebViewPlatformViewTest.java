/*
 * Drives web views created through the platform-view registry of a fully set-up MainActivity,
 * talking to each view over its own method channel as Dart would, through the DartExecutor stub.
 * It checks URL and HTML loading, when a link leaves the view for an activity, back navigation,
 * the events sent to Dart, the full-screen custom view, the file chooser's result and destruction.
 * Started activities are read from the activity's shadow, which hands out each started intent
 * once.
 */
package webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewPlatformViewTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartExecutor dart;

    @Before
    public void start() {
        // setup runs the activity through create, start and resume, so its engine exists and has
        // been configured before any view is created.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Builds a view of type me.appeditor.libs/webview with empty creation arguments and returns
     * the WebView that the platform view wraps.
     */
    PluginWebView create(int id) {
        return (PluginWebView) activity.getFlutterEngine().getPlatformViewRegistry()
                .createView("me.appeditor.libs/webview", id, new HashMap<>()).getView();
    }

    /**
     * Pairs the trailing arguments as key and value, so they must come in an even count; for
     * example call(3, "loadUrl", "url", u) sends {url: u} on channel me.appeditor.libs/webview3
     * and returns the reply's value, which is null unless the call was answered with success.
     */
    Object call(int id, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dart.invokeMethod("me.appeditor.libs/webview" + id, method, arguments).value;
    }

    /**
     * Asks the view's WebViewClient whether to take over the URL, and checks that an activity was
     * started exactly when it did, with the URL as data and only FLAG_ACTIVITY_NEW_TASK set.
     */
    boolean opensElsewhere(PluginWebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean overridden = client.shouldOverrideUrlLoading(webView, url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(overridden, started != null);
        if (started != null) {
            assertEquals(url, started.getDataString());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        }
        return overridden;
    }

    @Test
    public void eachViewHasItsOwnChannel() {
        PluginWebView first = create(3);
        PluginWebView second = create(4);
        assertEquals(true, call(3, "loadUrl", "url", "https://one.org/"));
        assertEquals(true, call(4, "loadUrl", "url", "https://two.org/"));
        assertEquals("https://one.org/", shadowOf(first).getLastLoadedUrl());
        assertEquals("https://two.org/", shadowOf(second).getLastLoadedUrl());
    }

    @Test
    public void linksOutsideTheFirstUrlsHostOpenElsewhereOnceEnabled() {
        PluginWebView webView = create(1);
        call(1, "loadUrl", "url", "https://site.org/start");
        call(1, "loadUrl", "url", "https://other.net/second");
        // The second loadUrl did not move the reference host off site.org, and before
        // openExternalUrlInBrowser even an off-host link stays in the view.
        assertFalse(opensElsewhere(webView, "https://other.net/x"));
        assertEquals(true, call(1, "openExternalUrlInBrowser"));
        assertFalse(opensElsewhere(webView, "https://site.org/page"));
        // A subdomain of the reference host counts as inside it, while another host or a non-web
        // scheme such as mailto is handed to an activity.
        assertFalse(opensElsewhere(webView, "https://m.site.org/page"));
        assertTrue(opensElsewhere(webView, "https://other.net/x"));
        assertTrue(opensElsewhere(webView, "mailto:a@site.org"));
    }

    @Test
    public void loadHtmlResetsTheReferenceHostAndSetsZoom() {
        PluginWebView webView = create(1);
        call(1, "loadUrl", "url", "https://site.org/");
        call(1, "openExternalUrlInBrowser");
        assertEquals(true, call(1, "loadHtml", "html", "<p>a</p>", "zoomable", true));
        assertEquals("<p>a</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(webView.getSettings().getBuiltInZoomControls());
        // After loadHtml there is no reference host, so nothing opens elsewhere even though
        // external opening was turned on before.
        assertFalse(opensElsewhere(webView, "https://other.net/x"));
        call(1, "loadHtml", "html", "<p>b</p>");
        // Leaving zoomable out turns built-in zoom off again.
        assertFalse(webView.getSettings().getBuiltInZoomControls());
        // The next loadUrl is the reference host again.
        call(1, "loadUrl", "url", "https://next.org/");
        assertTrue(opensElsewhere(webView, "https://site.org/"));
    }

    @Test
    public void goBackAnswersWhetherTheViewHadNoHistory() {
        PluginWebView webView = create(1);
        // The reply is true when the view has no history to go back to; only the second call
        // reaches goBack, as the single recorded invocation shows.
        assertEquals(true, call(1, "goBack"));
        shadowOf(webView).setCanGoBack(true);
        assertEquals(false, call(1, "goBack"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void pageErrorsPermissionRequestsAndDownloadsReachDartOrAnotherApp() {
        PluginWebView webView = create(2);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://gone.org/");
        // This is the stub's live per-channel list, so calls made later in the test appear in it
        // too.
        List<MethodCall> received = dart.received("me.appeditor.libs/webview2");
        assertEquals("onPageError", received.get(0).method);
        Map<?, ?> error = (Map<?, ?>) received.get(0).arguments;
        assertEquals(-2, error.get("errorCode"));
        assertEquals("host lookup", error.get("errorDesc"));
        assertEquals("https://gone.org/", error.get("failingUrl"));

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        // Each requested resource becomes permission1, permission2 and so on, in request order;
        // the single-resource request is received.get(1) and the three-resource one is
        // received.get(2).
        chrome.onPermissionRequest(request("a", "b", "c"));
        assertEquals("onPermissionRequest", received.get(1).method);
        assertEquals(Map.of("permission1", PermissionRequest.RESOURCE_VIDEO_CAPTURE), received.get(1).arguments);
        assertEquals(Map.of("permission1", "a", "permission2", "b", "permission3", "c"), received.get(2).arguments);

        shadowOf(webView).getDownloadListener().onDownloadStart("https://site.org/f.zip", "ua", "", "application/zip", 10);
        // A download starts an ACTION_VIEW activity with the download URL as its data.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://site.org/f.zip", download.getDataString());
    }

    /**
     * A request for the given resources whose grant and deny do nothing and whose origin is null.
     */
    static PermissionRequest request(String... resources) {
        return new PermissionRequest() {
            public Uri getOrigin() {
                return null;
            }

            public String[] getResources() {
                return resources;
            }

            public void grant(String[] granted) {
            }

            public void deny() {
            }
        };
    }

    @Test
    public void customViewCoversTheActivityWithThePosterWhileItShows() {
        PluginWebView webView = create(1);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertNull(chrome.getDefaultVideoPoster());
        int[] hidden = new int[1];
        View video = new View(activity);
        // Showing attaches the video view to the window's decor view, sets the full-screen flag
        // and makes a default video poster available; before any show there is none.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertSame(decor, video.getParent());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertNotNull(chrome.getDefaultVideoPoster());

        // A second show while one is open closes it, shows nothing and tells both callbacks.
        View other = new View(activity);
        chrome.onShowCustomView(other, () -> hidden[0] += 10);
        assertNull(video.getParent());
        assertNull(other.getParent());
        // The first callback adds 1 and the second adds 10, so 11 shows that each ran exactly
        // once.
        assertEquals(11, hidden[0]);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertNull(chrome.getDefaultVideoPoster());

        chrome.onShowCustomView(other, () -> hidden[0] += 10);
        chrome.onHideCustomView();
        assertNull(other.getParent());
        // Hiding runs only the latest show's callback, adding 10 for a total of 21.
        assertEquals(21, hidden[0]);
    }

    @Test
    public void aFileInputGetsThePickedFileThroughTheActivityResult() {
        // View 1 also exists, so the picked file has to reach the chooser of view 2 while two
        // views are live.
        create(1);
        PluginWebView webView = create(2);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        Uri[][] delivered = new Uri[2][];
        // Returning true means the view takes the chooser request; it starts an ACTION_GET_CONTENT
        // activity for a result.
        assertTrue(chrome.onShowFileChooser(webView, value -> delivered[0] = value, null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, delivered[0]);

        // Preset to an empty array, so null afterwards proves that a cancelled pick still calls
        // back, with null.
        delivered[1] = new Uri[0];
        chrome.onShowFileChooser(webView, value -> delivered[1] = value, null);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(delivered[1]);
    }

    @Test
    public void destroyingTheActivityDestroysTheLatestViewAndDisposeEndsAView() {
        PluginWebView first = create(1);
        PluginWebView latest = create(2);
        controller.pause().stop().destroy();
        // Destroying the activity destroys only the most recently created view.
        assertTrue(shadowOf(latest).wasDestroyCalled());
        assertFalse(shadowOf(first).wasDestroyCalled());

        // Null creation arguments are accepted here, and dispose destroys the wrapped WebView.
        WebViewPlatformView view = (WebViewPlatformView) activity.getFlutterEngine().getPlatformViewRegistry()
                .createView("me.appeditor.libs/webview", 3, null);
        view.dispose();
        assertTrue(shadowOf(view.webView).wasDestroyCalled());
    }
}
