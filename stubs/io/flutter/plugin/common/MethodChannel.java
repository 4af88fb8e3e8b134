// Stand-in for Flutter's engine (not served by any registry): a named channel of method calls over a messenger.
// Replies travel as {"success", value} or {"error", code, message, details}; a null reply means not implemented.
package io.flutter.plugin.common;

/**
 * Calls and replies pass through the messenger as MethodCall objects and Object[] envelopes, not
 * as bytes encoded by a MethodCodec as in Flutter's MethodChannel. The public deliver method
 * exists only in this stub.
 */
public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                Result result = new Result() {
                    @Override
                    public void success(Object o) {
                        reply.reply(new Object[]{"success", o});
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply.reply(new Object[]{"error", code, message, details});
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                };
                try {
                    handler.onMethodCall((MethodCall) message, result);
                } catch (RuntimeException e) {
                    result.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                deliver(reply, callback);
            }
        });
    }

    /** Hands an encoded reply to a Result. */
    public static void deliver(Object reply, Result callback) {
        if (reply == null) {
            callback.notImplemented();
            return;
        }
        Object[] envelope = (Object[]) reply;
        if ("success".equals(envelope[0])) {
            callback.success(envelope[1]);
        } else {
            callback.error((String) envelope[1], (String) envelope[2], envelope[3]);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
