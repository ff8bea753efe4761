/*
 * Creates the WebView platform views for Flutter and keeps the most recent one so that disposal
 * and activity results can reach it. Flutter calls create with the view id and the decoded
 * creation arguments, which arrive as a map because the factory uses StandardMessageCodec.
 * disposeView destroys only the last created view's WebView, and onActivityResult is forwarded to
 * that same view.
 */
package webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.channel.ApiChannelHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

public class WebViewPlatformViewFactory extends PlatformViewFactory {

    public final BinaryMessenger messenger;
    public final View containerView;
    public final ApiChannelHandler host;
    /**
     * Only the latest view is kept; creating another one replaces this reference.
     */
    public WebViewPlatformView platformView;


    public WebViewPlatformViewFactory(BinaryMessenger messenger, View containerView, ApiChannelHandler host) {
        super(StandardMessageCodec.INSTANCE);
        this.containerView = containerView;
        this.messenger = messenger;
        this.host = host;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final HashMap params = (HashMap) args;
        platformView = new WebViewPlatformView(messenger, context, viewId, params, containerView, host);

        return platformView;
    }

    public void disposeView() {
        if (null != platformView) {
            platformView.destroyWebView();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platformView != null) {
            platformView.onActivityResult(requestCode, resultCode, data);
        }
    }

}
