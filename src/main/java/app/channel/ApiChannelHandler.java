/*
 * Routes calls arriving on one Flutter method channel to a set of per-feature handlers, and passes
 * the hosting activity's lifecycle, permission and intent callbacks on to the handlers that use
 * them. The constructor builds every handler with a back-reference to this object, then opens the
 * channel and adds three of those handlers to the engine as plugins. Handlers reach shared state
 * such as the activity and the channel through that back-reference, so channel is only usable once
 * initChannel has run.
 */
package app.channel;

import deviceid.DeviceIdHandler;
import deviceid.UnimplementedHandler;
import host.HostPlugin;
import tapsell.UtilityPlugin;
import webview.WebViewPlugin;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ApiChannelHandler implements MethodChannel.MethodCallHandler {
    public final Activity activity;
    public final String channelName = "me.appeditor.libs/api";
    /**
     * Assigned in initChannel; CommonMethodHandler uses it to call back into Dart when a
     * permission answer arrives.
     */
    public MethodChannel channel;
    public final CommonMethodHandler commonHandler;
    public FlutterEngine flutterEngine;
    public final DeviceIdHandler hamrahpayHandler;
    public final HostPlugin hostPlugin;
    public final WebViewPlugin webViewPlugin;
    public final UnimplementedHandler mediaHandler;
    public final UnimplementedHandler paymentHandler;
    public final UnimplementedHandler tapsellHandler;
    public final UtilityPlugin utilityPlugin;

    public ApiChannelHandler(Activity activity, FlutterEngine flutterEngine) {
        this.activity = activity;
        this.flutterEngine = flutterEngine;
        this.paymentHandler = new UnimplementedHandler(this);
        this.hamrahpayHandler = new DeviceIdHandler(this);
        this.mediaHandler = new UnimplementedHandler(this);
        this.commonHandler = new CommonMethodHandler(this);
        this.webViewPlugin = new WebViewPlugin(this);
        this.hostPlugin = new HostPlugin(this);
        this.tapsellHandler = new UnimplementedHandler(this);
        this.utilityPlugin = new UtilityPlugin(this);
        // Must run after every handler field is set, because it registers three of them with the
        // engine and would otherwise add nulls.
        initChannel();
    }

    private void initChannel() {
        this.channel = new MethodChannel(this.flutterEngine.getDartExecutor().getBinaryMessenger(), this.channelName);
        this.channel.setMethodCallHandler(this);
        // These three are also added as engine plugins, so the engine manages them alongside the
        // method-channel routing below.
        this.flutterEngine.getPlugins().add(this.webViewPlugin);
        this.flutterEngine.getPlugins().add(this.hostPlugin);
        this.flutterEngine.getPlugins().add(this.utilityPlugin);
    }

    /**
     * Each forwarding method passes its arguments unchanged to a fixed subset of handlers; a
     * handler left out of a method's list never sees that callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.paymentHandler.onActivityResult(requestCode, resultCode, intent);
        this.webViewPlugin.onActivityResult(requestCode, resultCode, intent);
        this.commonHandler.onActivityResult(requestCode, resultCode, intent);
    }

    public void onDestroy() {
        this.paymentHandler.onDetach();
        this.mediaHandler.onDetach();
        this.webViewPlugin.disposeFactoryView();
        this.hostPlugin.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        this.hamrahpayHandler.handleIntent(intent);
    }

    public void onPause() {
        this.mediaHandler.onPause();
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.commonHandler.onPermissionResult(requestCode, permissions, grantResults);
        this.hamrahpayHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onStop() {
        this.mediaHandler.onStop();
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The top-level method name picks the handler, and that handler receives the full call and
        // answers result itself.
        switch (methodCall.method) {
            case "tapsell":
                this.tapsellHandler.onMethodCall(methodCall, result);
                return;
            case "common":
                this.commonHandler.handleCommon(methodCall, result);
                return;
            case "payment":
                this.paymentHandler.onMethodCall(methodCall, result);
                return;
            case "hamrahpay":
                this.hamrahpayHandler.onMethodCall(methodCall, result);
                return;
            case "media":
                this.mediaHandler.onMethodCall(methodCall, result);
                return;
            // Any name outside these five is reported back to Dart as not implemented, so the Dart
            // call fails instead of getting a value.
            default:
                result.notImplemented();
                return;
        }
    }
}
