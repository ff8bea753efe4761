/*
 * Hosts an Android WebView inside a Flutter view and controls it over a method channel of its own.
 * The constructor configures the WebView, attaches a chrome client for fullscreen video and
 * permission requests, a client that can send links away to other apps, and a download listener,
 * and then opens the channel. Dart drives loadUrl, loadHtml, goBack and openExternalUrlInBrowser
 * through onMethodCall, while page errors and permission requests travel back to Dart on the same
 * channel. The first URL loaded together with the openInExternal flag decides which links leave
 * the WebView, and loadHtml clears that URL.
 */
package webview;

import app.channel.ApiChannelHandler;
import app.main.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;

public class WebViewPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    public final PluginWebView webView;
    public final MethodChannel channel;
    public final Context context;
    public ApiChannelHandler host;
    /**
     * Set only by openExternalUrlInBrowser and not cleared here; link redirection needs it true
     * and externalUrl set.
     */
    public boolean openInExternal = false;
    /**
     * Its host decides which links stay in the WebView; it is taken from the first loadUrl after
     * creation or after loadHtml cleared it.
     */
    public String externalUrl = null;

    public WebViewPlatformView(
        BinaryMessenger messenger, Context context, int viewId, HashMap params, View view, ApiChannelHandler host
    ) {
        this.context = context;
        this.host = host;

        webView = new PluginWebView(context);
        webView.setWebViewClient(new UrlOverrideClient());

        webView.getSettings().setJavaScriptEnabled(true);
        // Allow JavaScript to open windows
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Turn forced dark rendering off
            WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
        }
        webView.getSettings().setAllowFileAccess(true);
        // File URLs may load local files, but scripts in them cannot read other file or
        // cross-origin content.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSaveFormData(true);
        webView.setWebChromeClient(new CustomChromeClient());
        webView.setDownloadListener(
            new DownloadListener() {
                public void onDownloadStart(
                    String url,
                    String userAgent,
                    String contentDisposition,
                    String mimetype,
                    long contentLength
                ) {
                    // Downloads are handed to whichever app handles the URL through ACTION_VIEW
                    // instead of being saved by the WebView.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            }
        );

        // The channel name is the base view type with the numeric view id appended, so view id 3
        // gets the base name followed by 3 and each view has its own channel.
        channel = new MethodChannel(messenger, "me.appeditor.libs/webview" + viewId);
        channel.setMethodCallHandler(this);

        // Only onPageError forwards anything to Dart; the other callbacks are empty.
        webView.setListener(host.activity, new PluginWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onDownloadRequested(String url, String fileName, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                // Sends the error description, code and failing URL to Dart as one map.
                getChannel(WebViewPlatformView.this).invokeMethod("onPageError", new HashMap<String, Object>() {{
                    put("errorDesc", description);
                    put("errorCode", errorCode);
                    put("failingUrl", failingUrl);
                }});
            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
    }

    /**
     * Lays fullscreen custom views such as video over the activity's decor view, saving and
     * restoring UI visibility and orientation around them, and forwards web permission requests to
     * Dart.
     */
    public class CustomChromeClient extends WebChromeClient {
        public View customView;

        public int originalOrientation;
        public int originalUiVisibility;

        public CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is already open closes the current view and does not
            // show the new one, whose callback is told it is hidden.
            if (customView != null) {
                onHideCustomView();
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // Both values are saved before anything changes so that onHideCustomView can restore
            // them.
            originalUiVisibility = getHost(WebViewPlatformView.this).activity.getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getHost(WebViewPlatformView.this).activity.getRequestedOrientation();
            customViewCallback = callback;
            FrameLayout decor = (FrameLayout) getHost(WebViewPlatformView.this).activity.getWindow().getDecorView();
            // The custom view fills the whole decor view and covers the Flutter UI beneath it.
            decor.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            int uiOptions;
            // Immersive flags hide the status and navigation bars and lay out as if they were
            // absent, keeping the view fullscreen until the user swipes.
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getHost(WebViewPlatformView.this).activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        @Override
        public void onHideCustomView() {
            FrameLayout decor = (FrameLayout) getHost(WebViewPlatformView.this).activity.getWindow().getDecorView();
            // Undoes the show steps: removes the overlay, resets the UI flags and orientation
            // saved at show time, and then tells the WebView the view is gone.
            decor.removeView(customView);
            customView = null;
            getHost(WebViewPlatformView.this).activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            getHost(WebViewPlatformView.this).activity.setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster bitmap is decoded only while a custom view is shown; otherwise null is
            // returned.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getContext(WebViewPlatformView.this).getResources(), R.drawable.video_poster);
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            Log.d("Test", "onPermissionRequest==============================2") ;
            Log.d("Test", "onPermissionRequest" + request.getResources()[0]) ;
            if(request.getResources().length > 1) {
                Log.d("Test", "onPermissionRequest2" + request.getResources()[1]);
            }
            // Passes up to three requested resource names to Dart as permission1 to permission3; a
            // request for two resources sends only permission1 and permission2.
            getChannel(WebViewPlatformView.this).invokeMethod("onPermissionRequest", new HashMap<String, Object>() {{
                put("permission1", request.getResources()[0]);
                if(request.getResources().length > 1){
                    put("permission2", request.getResources()[1]);
                }
                if(request.getResources().length > 2){
                    put("permission3", request.getResources()[2]);
                }
            }});
        }

    }

    /**
     * Decides for each navigation whether the link stays in the WebView or goes to another app.
     */
    public class UrlOverrideClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            if (
                WebViewPlatformView.this.openInExternal
                && WebViewPlatformView.this.externalUrl != null
            ) {
                Uri extUrl = Uri.parse(WebViewPlatformView.this.externalUrl);
                // The external URL's host and its subdomains stay inside the WebView. A URL without
                // a host, such as a mail or phone link, opens elsewhere.
                String host = uri.getHost();
                // With an external host H, a link to H or to sub.H stays inside, while a host that
                // merely ends with the letters of H, without a dot before them, opens elsewhere.
                if (host == null || !(host.equals(extUrl.getHost()) || host.endsWith("." + extUrl.getHost()))) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the activity start from a context that may not be an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(url));
                    getContext(WebViewPlatformView.this).startActivity(i);
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                }
            }
            // Falling back to the default lets the WebView load the URL.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public void dispose() {
        // Detaches the handler first so that no Dart call reaches a WebView being torn down.
        channel.setMethodCallHandler(null);
        if (null != webView) {
            webView.onDestroy();
        }
    }

    /**
     * Called by the factory, apart from dispose, to destroy the WebView itself.
     */
    public void destroyWebView() {
        webView.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {


        // Every method answers false when no WebView exists.
        if (webView == null) {
            result.success(false);
            return;
        }


        // Replies with the negation of onBackPressed.
        if (methodCall.method.equals("goBack")) {
            result.success(!webView.onBackPressed());

        }

        if (methodCall.method.equals("loadUrl")) {
            // Only the first loaded URL becomes externalUrl, so later loads do not change which
            // host stays inside.
            if (this.externalUrl == null) {
                this.externalUrl  = methodCall.argument("url");
            }

            webView.loadUrl(methodCall.argument("url"));
            result.success(true);
        }

        if (methodCall.method.equals("loadHtml")) {
            // reset externalurl so that it won't open in external if loading html
            this.externalUrl = null;
            // Loads with an empty base URL and history URL; because externalUrl was cleared above,
            // links in this HTML are not redirected by the external-link rule.
            webView.loadDataWithBaseURL(
                "",
                methodCall.argument("html"),
                "text/html",
                "UTF-8",
                ""
            );

            // Zoom controls follow the optional zoomable argument and stay off when it is absent.
            webView
                .getSettings()
                .setBuiltInZoomControls(
                    methodCall.argument("zoomable") != null ? (boolean) methodCall.argument("zoomable") : false
                );
            result.success(true);
        }

        // Turns on link redirection for the rest of this view's life; it takes effect only once
        // externalUrl is set.
        if (methodCall.method.equals("openExternalUrlInBrowser")) {
            this.openInExternal = true;
            result.success(true);
        }
    }

    /**
     * Static accessors that the inner classes use to reach the outer instance's fields.
     */
    public static ApiChannelHandler getHost(WebViewPlatformView v) {
        return v.host;
    }

    public static MethodChannel getChannel(WebViewPlatformView v) {
        return v.channel;
    }

    public static Context getContext(WebViewPlatformView v) {
        return v.context;
    }

    public static String getExternalUrl(WebViewPlatformView v) {
        return v.externalUrl;
    }

    public static boolean isOpenInExternal(WebViewPlatformView v) {
        return v.openInExternal;
    }
}
