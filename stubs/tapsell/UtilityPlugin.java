/*
 * Plain stand-in for an engine plugin whose code is not in this project: it attaches to the
 * engine and holds no channel.
 */
package tapsell;

import app.channel.ApiChannelHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UtilityPlugin implements FlutterPlugin {
    public UtilityPlugin(ApiChannelHandler host) {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
