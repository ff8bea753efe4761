/* Stand-in for the Flutter engine, which no registry here serves: called members only. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's messenger, and the Dart side of its channels: it sends method calls to a channel's
 * handler and gets the reply, keeps what Java invokes on each channel, and listens to and cancels
 * event channels.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> received = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /**
     * Only records the call; Flutter's messenger sends encoded bytes to Dart with a reply
     * callback.
     */
    @Override
    public void send(String channel, MethodCall call) {
        received(channel).add(call);
    }

    /**
     * The calls that Java has invoked on the channel, oldest first.
     */
    public List<MethodCall> received(String channel) {
        return received.computeIfAbsent(channel, name -> new ArrayList<>());
    }

    /**
     * Sends a call as Dart's invokeMethod does; the reply stays unanswered when no handler is set.
     */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = (MethodChannel.MethodCallHandler) handlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(arguments, events);
    }

    public void cancel(String channel, Object arguments) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(arguments);
    }

    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            return !answered ? "no reply" : notImplemented ? "notImplemented" : "success " + value;
        }
    }
}
