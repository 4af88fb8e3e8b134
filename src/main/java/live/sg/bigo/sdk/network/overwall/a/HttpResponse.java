/*
 * Holds one parsed reply: headers in a lazily created map and the body handed over by HttpLink.
 * Storing a Content-Length header, matched case-insensitively, also sets contentLength, which
 * HttpLink uses to size the body.
 */
package live.sg.bigo.sdk.network.overwall.a;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class HttpResponse {

    /**
     * Stays -1 until a parseable Content-Length arrives; an unparseable value keeps the previous
     * one.
     */
    int contentLength = -1;
    public ByteBuffer body;
    private Map<String, String> headers;
    private int bodyLength = -1;

    public final void setBody(ByteBuffer body) {
        this.body = body;
        if (null != body) {
            bodyLength = body.limit();
        }
    }

    public final void putHeader(String key, String value) {
        if (null == headers) {
            headers = new HashMap<String, String>();
        }

        // Empty keys or values are dropped, though the map is still created.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        headers.put(key, value);

        if (key.equalsIgnoreCase("Content-Length")) {
            try {
                contentLength = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * The lookup is case-sensitive, like any HashMap key.
     */
    public final String getHeader(String key) {
        return null != headers ? headers.get(key) : null;
    }

}
