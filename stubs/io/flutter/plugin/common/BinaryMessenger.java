/* Stand-in for the Flutter engine, which no registry here serves: called members only. */
package io.flutter.plugin.common;

/**
 * Carries channel traffic between Java and the Dart side (DartExecutor here).
 */
public interface BinaryMessenger {
    /**
     * Sets the MethodCallHandler or StreamHandler that answers the channel.
     */
    void setMessageHandler(String channel, Object handler);

    /**
     * Delivers a call that Java invokes to the Dart side.
     */
    void send(String channel, MethodCall call);
}
