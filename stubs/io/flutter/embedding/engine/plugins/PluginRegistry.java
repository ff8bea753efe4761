/* Stand-in for the Flutter engine, which no registry here serves: called members only. */
package io.flutter.embedding.engine.plugins;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /**
     * Attaches the plugin to the engine at once, as the engine does.
     */
    public void add(FlutterPlugin plugin) {
        // No duplicate check, unlike Flutter.
        plugin.onAttachedToEngine(binding);
    }
}
