package event.bridge;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/**
 * Acts as a sink that exists before Dart starts listening. Events sent while no listener is
 * attached are silently dropped.
 */
public class EventSinkBridge implements EventChannel.EventSink {
    public EventChannel.EventSink sink;

    public EventSinkBridge(BinaryMessenger binaryMessenger, String str) {
        new EventChannel(binaryMessenger, str).setStreamHandler(new EventChannel.StreamHandler() { // from class: event.bridge.EventSinkBridge.1
            @Override // io.flutter.plugin.common.EventChannel.StreamHandler
            public void onListen(Object obj, EventChannel.EventSink eventSink) {
                EventSinkBridge.setSink(EventSinkBridge.this, eventSink);
            }

            @Override // io.flutter.plugin.common.EventChannel.StreamHandler
            public void onCancel(Object obj) {
                EventSinkBridge.setSink(EventSinkBridge.this, null);
            }
        });
    }

    /**
     * Static setter used by the anonymous stream handler. It returns the sink it stored.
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
    public void error(String str, String message, Object obj) {
        if (this.sink != null) {
            this.sink.error(str, message, obj);
        }
    }

    @Override
    public void success(Object obj) {
        if (this.sink != null) {
            this.sink.success(obj);
        }
    }
}
