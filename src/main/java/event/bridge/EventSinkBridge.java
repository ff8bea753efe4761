/*
 * Wraps a Flutter event channel as an EventSink that can be used before Dart listens. The stream
 * handler stores the sink on listen and clears it on cancel. Each forwarding method drops its
 * event while no sink is set.
 */
package event.bridge;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class EventSinkBridge implements EventChannel.EventSink {
    public EventChannel.EventSink sink;

    public EventSinkBridge(BinaryMessenger binaryMessenger, String name) {
        // The channel is registered in the constructor, so the bridge receives onListen as soon as
        // Dart subscribes to the named stream.
        new EventChannel(binaryMessenger, name).setStreamHandler(new EventChannel.StreamHandler() {
            @Override // io.flutter.plugin.common.EventChannel.StreamHandler
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                EventSinkBridge.setSink(EventSinkBridge.this, eventSink);
            }

            @Override // io.flutter.plugin.common.EventChannel.StreamHandler
            public void onCancel(Object arguments) {
                EventSinkBridge.setSink(EventSinkBridge.this, null);
            }
        });
    }

    /**
     * Static setter used by the anonymous handler; it returns the sink it stored.
     */
    public static EventChannel.EventSink setSink(EventSinkBridge bridge, EventChannel.EventSink eventSink) {
        bridge.sink = eventSink;
        return eventSink;
    }

    @Override
    public void endOfStream() {
        if (this.sink != null) {
            this.sink.endOfStream();
        }
    }

    @Override
    public void error(String code, String message, Object details) {
        if (this.sink != null) {
            this.sink.error(code, message, details);
        }
    }

    @Override
    public void success(Object event) {
        if (this.sink != null) {
            this.sink.success(event);
        }
    }
}
