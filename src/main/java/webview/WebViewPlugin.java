/*
 * Registers the WebView factory under the view type string when attached to a Flutter engine, and
 * routes detach, explicit disposal and activity results to it. The factory exists only after
 * onAttachedToEngine; detach and disposeFactoryView check for null, but onActivityResult does not,
 * so it must come after attachment.
 */
package webview;

import android.content.Intent;

import app.channel.ApiChannelHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class WebViewPlugin implements FlutterPlugin {

    public WebViewPlatformViewFactory factory;
    public ApiChannelHandler host;

    public WebViewPlugin(ApiChannelHandler host) {
        this.host = host;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        factory = new WebViewPlatformViewFactory(flutterPluginBinding.getBinaryMessenger(), null, this.host);
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("me.appeditor.libs/webview", factory);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (factory != null) {
            factory.disposeView();
        }
    }

    public void disposeFactoryView() {
        if (factory != null) {
            factory.disposeView();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        factory.onActivityResult(requestCode, resultCode, data);
    }
}
