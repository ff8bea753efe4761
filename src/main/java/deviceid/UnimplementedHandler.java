/*
 * Answers every channel call with notImplemented, and its activity-result and lifecycle hooks do
 * nothing.
 */
package deviceid;

import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.channel.ApiChannelHandler;

public class UnimplementedHandler {
    /**
     * The binding is not stored, so this handler cannot reach any activity or channel.
     */
    public UnimplementedHandler(final ApiChannelHandler binding) {

    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onDetach() {

    }

    public void onPause() {
    }

    public void onStop() {
    }
}
