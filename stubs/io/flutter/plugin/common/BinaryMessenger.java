// Stand-in for Flutter's engine (not served by any registry): the messenger that carries channel messages
// between the platform side and the Dart side. Messages travel as Java objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message on the named channel to the Dart side; the reply (null when unhandled) comes back on callback. */
    void send(String channel, Object message, BinaryReply callback);

    /** Registers the platform handler for messages that the Dart side sends on the named channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }
}
