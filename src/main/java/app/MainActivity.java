/*
 * Creates one ApiChannelHandler for each engine it configures and forwards the activity's
 * callbacks to it. Each override calls super first, so the framework has handled the event before
 * the channel sees it.
 */
package app;

import app.channel.ApiChannelHandler;

import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's start: the engine it creates gets the api channel and the plugins, and the activity's
 * results and lifecycle are passed on to the channel's handler.
 */
public class MainActivity extends FlutterActivity {
    /**
     * Stays null until configureFlutterEngine runs, so the forwarding callbacks rely on the engine
     * having been configured first; the tests read its channelName.
     */
    public ApiChannelHandler apiChannelHandler;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // A new engine replaces the handler, so the forwarded callbacks reach only the one built
        // for the latest engine.
        this.apiChannelHandler = new ApiChannelHandler(this, flutterEngine);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any request code are passed on; the handler decides which codes it answers.
        this.apiChannelHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.apiChannelHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.apiChannelHandler.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.apiChannelHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.apiChannelHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.apiChannelHandler.onDestroy();
    }
}
