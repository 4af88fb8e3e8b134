/*
 * Base for request-response callbacks: subclasses handle the parsed or raw response and timeouts,
 * while removal before sending and internal errors have default handlers.
 */
package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.util.Logger;

import java.nio.ByteBuffer;

/**
 * 请求回调基类
 */
public abstract class RequestCallback2<E extends ProtoMessage> extends ProtocolCallback<E> {
    private static final String TAG = "RequestCallback";
    /**
     * Has no initializer, so it holds the int default 0.
     */
    public static int ERR_UNKNOWN;
    public static int ERR_SERVICE_DISCONNECT = 1;

    /**
     * needRaw设置为false时回调调用
     */
    public abstract void onResponse(E response);

    public boolean needRawResponse() {
        return false;
    }

    /**
     * needRaw设置为true时回调调用
     */
    public void onResponse(ByteBuffer data, int payloadStartPos, int resUri, String timestamp) {
    }

    public abstract void onTimeout();

    /**
     * 发送到SDK-net模块，但是未来得及发出时，调用。
     *
     * @param resetDueToSessionChange 为true时按超时处理
     */
    public void onRemoveSend(boolean resetDueToSessionChange) {
        // A removal not caused by a session change is ignored silently; only a session reset is
        // reported, and it reuses onTimeout.
        if (resetDueToSessionChange) {
            Logger.info(TAG, "RequestCallback onRemoveSend by reset " + getResClzName());
            onTimeout();
        }
    }

    /**
     * onError is called internal exception happened!
     *
     * @param errCode error code in integer.
     */
    public void onError(int errCode) {
        // The default only logs; getResUri here may build a probe response instance.
        Logger.warn(TAG, "RequestCallback onError " + errCode + " not handled for " + getResUri());
    }
}
