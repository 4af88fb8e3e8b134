/*
 * Base for request callbacks. Subclasses supply onResponse and onTimeout; the removal, error and
 * raw-response hooks have defaults.
 */
package live.sg.bigo.svcapi.options;

import java.nio.ByteBuffer;

import sg.bigo.log.Log;
import sg.bigo.svcapi.IProtocol;

public abstract class RequestCallback<E extends IProtocol> extends ProtocolCallback<E> {

    /**
     * 请求发出，收到服务端响应
     *
     * @param res 解包后的请求响应
     */
    public abstract void onResponse(E res);

    /**
     * 请求发出超时
     */
    public abstract void onTimeout();
    private static final String TAG = "RequestCallback";
    /**
     * Public static and not final, so these codes can be reassigned at run time.
     */
    public static int ERR_UNKNOWN = 0;
    public static int ERR_SERVICE_DISCONNECT = 1;

    public void onRemoveSend(boolean isClear) {
        // Only a clearing removal is reported, and it is reported as a timeout.
        if (isClear) {
            Log.i(TAG,"RequestCallback onRemoveSend by reset " + getResClzName());
            onTimeout();
        }
    }

    public void onError(int errCode) {
        // getResUri may create and cache a response instance just to log its uri, or log -1 if
        // that fails.
        Log.w(TAG, "RequestCallback onError " + errCode + " not handled for " + getResUri());
    }

    public boolean needRawResponse() {
        return false;
    }

    public void onResponse(ByteBuffer bb, int uri, int seq, String className) {

    }
}
