/*
 * Starts MainActivity under Robolectric with a greeting extra and prints, for five calls on the
 * handler's channel, the group, the arguments and the reply.
 */
package app;

import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start example: launches MainActivity with an intent extra, then sends calls on the api
 * channel as Dart does and prints each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("greeting", "hello");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Read from the handler, so the calls go to the channel it registered.
        String channel = activity.apiChannelHandler.channelName;
        send(dart, channel, "common", Map.of("method", "getIntentData"));
        // The app's own package name is installed, so existPackage should answer true.
        send(dart, channel, "common", Map.of("method", "existPackage", "package", activity.getPackageName()));
        send(dart, channel, "common", Map.of("method", "isConnected"));
        send(dart, channel, "payment", Map.of("method", "buy"));
        // An unknown group with empty arguments, which the tests expect to be answered as not
        // implemented.
        send(dart, channel, "nosuchgroup", Map.of());
    }

    private static void send(DartExecutor dart, String channel, String group, Map<String, Object> arguments) {
        System.out.println(group + " " + arguments + " -> " + dart.invokeMethod(channel, group, arguments));
    }
}
