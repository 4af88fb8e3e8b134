/*
 * Serializes a body into one buffer: a fixed HTTP/1.1 POST header block followed by the raw body
 * bytes. Host, path, user agent and content type come from the fields HttpLink sets. When a field
 * is null, IpUtil.pick chooses a value from the matching OverwallDefaults list.
 */
package live.sg.bigo.sdk.network.overwall.a;

import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.overwall.OverwallDefaults;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;

public final class HttpRequest {

    private ByteBuffer body;
    /**
     * This is never changed from -1 here, so the header always reports body.limit().
     */
    private int contentLength = -1;

    String host;
    String path;
    String userAgent;
    String contentType;

    public HttpRequest() {
    }

    public HttpRequest(ByteBuffer body) {
        this.body = body;
    }

    public final ByteBuffer serialize() {
        if (null == body) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("POST ");
        builder.append(null == path ? IpUtil.pick(OverwallDefaults.paths) : path).append(" HTTP/1.1").append("\r\n");
        builder.append("Host: ").append(null == host ? IpUtil.pick(OverwallDefaults.hosts) : host).append("\r\n");
        builder.append("Connection: keep-alive").append("\r\n");
        builder.append("Pragma: no-cache").append("\r\n");
        builder.append("Cache-Control: no-cache").append("\r\n");
        builder.append("User-Agent: ").append(null == userAgent ? IpUtil.pick(OverwallDefaults.userAgents) : userAgent).append("\r\n");
        builder.append("Content-Type: ").append(null == contentType ? IpUtil.pick(OverwallDefaults.contentTypes) : contentType).append("\r\n");
        builder.append("Content-Length: ").append(contentLength == -1 ? (null != body ? body.limit() : 0) : contentLength).append("\r\n");
        builder.append("Accept: */*").append("\r\n");
        builder.append("Accept-Encoding: gzip, deflate").append("\r\n");
        builder.append("Accept-Language: *").append("\r\n");
        builder.append("\r\n");
        // The empty fallback keeps the method going if encoding throws, leaving only the body.
        byte[] bytes = new byte[0];
        try {
            bytes = builder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e("HttpLink", "generatePacket getBytes exception", e);
        }

        // The buffer is sized from the body's limit. put copies from the body's position to its
        // limit and advances that position, so the body is consumed.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + body.limit());
        buffer.put(bytes);
        buffer.put(body);
        // flip sets position 0 and the limit to the written length, ready to send.
        buffer.flip();
        return buffer;
    }
}
