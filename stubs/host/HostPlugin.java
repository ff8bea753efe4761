/*
 * Plain stand-in for an engine plugin whose code is not in this project: it attaches to the
 * engine and holds no channel.
 */
package host;

import app.channel.ApiChannelHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class HostPlugin implements FlutterPlugin {
    public HostPlugin(ApiChannelHandler host) {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public void onDestroy() {
    }
}
