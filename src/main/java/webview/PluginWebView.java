/*
 * Wraps every client set on it, so the given client still runs first and the listener hears page
 * start, finish and errors afterwards. A page's file input is answered by starting a content
 * picker on the listener's activity. The callback is held until that activity hands its result to
 * onActivityResult, which passes it back and clears it.
 */
package webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that keeps the clients set on it and adds to them: page start, finish and load errors
 * reach the listener, and a page's file input is answered with a file picked through the
 * listener's activity.
 */
public class PluginWebView extends WebView {
    /**
     * Request code of the file picker started for a page's file input.
     */
    public static final int FILE_CHOOSER_REQUEST = 51426;

    public Activity activity;
    public Listener listener;
    /**
     * Holds one pending file input at a time; a new file input replaces one that was never
     * answered.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String fileName, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    public PluginWebView(Context context) {
        super(context);
    }

    /**
     * Must run before a client is set and a page loads, since the wrappers call the listener and
     * the activity without null checks.
     */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Only the four callbacks below reach the given client; any other WebViewClient callback
        // runs the default behaviour.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
                listener.onPageError(errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // As with the view client, only the overridden callbacks are forwarded; file choosing is
        // handled here and never reaches the given client.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return client.getDefaultVideoPoster();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                client.onPermissionRequest(request);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered; the page's params are not read.
                intent.setType("*/*");
                activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
                // Returning true tells the WebView this callback will be answered, which
                // onActivityResult does.
                return true;
            }
        });
    }

    /**
     * Hands the picked file, or none when the picker was cancelled, to the waiting file input.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no file input waiting, are left alone.
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        // RESULT_OK with data holding a Uri gives a one-item array; a cancel, missing data or a
        // null Uri gives null, which tells the page nothing was picked.
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(picked != null ? new Uri[]{picked} : null);
        // Cleared so a second result for the same code cannot answer the finished input again.
        filePathCallback = null;
    }

    /**
     * Goes back in the history when it can; true when it went back.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        destroy();
    }
}
