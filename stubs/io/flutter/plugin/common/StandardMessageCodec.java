/* Stand-in for the Flutter engine, which no registry here serves: called members only. */
package io.flutter.plugin.common;

/**
 * Values cross the stand-in's channels as Java objects, so the codec only names itself.
 */
public final class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
