/*
 * Checks that the bridge forwards success, error and end-of-stream events to a Dart-side listener
 * only between listen and cancel; the event sent before listen and those sent after cancel are
 * dropped, not held back.
 */
package event.bridge;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventSinkBridgeTest {
    @Test
    public void eventsReachADartListenerOnlyWhileItListens() {
        // The DartExecutor stub plays the Dart side: listen and cancel reach the stream handler
        // the bridge registered under the channel name "events".
        DartExecutor dart = new DartExecutor();
        EventSinkBridge bridge = new EventSinkBridge(dart.getBinaryMessenger(), "events");
        List<String> heard = new ArrayList<>();
        EventChannel.EventSink listener = new EventChannel.EventSink() {
            public void success(Object event) {
                heard.add("success " + event);
            }

            public void error(String code, String message, Object details) {
                heard.add("error " + code + " " + message + " " + details);
            }

            public void endOfStream() {
                heard.add("end");
            }
        };
        bridge.success("early");
        dart.listen("events", null, listener);
        bridge.success(1);
        bridge.error("E1", "failed", "details");
        bridge.endOfStream();
        dart.cancel("events", null);
        bridge.success("late");
        bridge.error("E2", "late", null);
        bridge.endOfStream();
        assertEquals(List.of("success 1", "error E1 failed details", "end"), heard);
    }
}
