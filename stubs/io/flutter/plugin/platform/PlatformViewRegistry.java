/* Stand-in for the Flutter engine, which no registry here serves: called members only. */
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public PlatformViewRegistry(Context context) {
        this.context = context;
    }

    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }

    /**
     * The Dart side: creates the view of a registered type with its id, as an AndroidView widget
     * does, with the activity as its context.
     */
    public PlatformView createView(String viewType, int viewId, Object args) {
        return factories.get(viewType).create(context, viewId, args);
    }
}
