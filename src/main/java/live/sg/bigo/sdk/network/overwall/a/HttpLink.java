/*
 * Frames outgoing payloads as HTTP POST requests and rebuilds HTTP-framed replies from bytes
 * placed in readBuffer. buildPacket copies the link's host, path, user agent and content type into
 * an HttpRequest and serializes it. On input, process dispatches on state: in state 1 it reads
 * CRLF-terminated header lines into an HttpResponse until a blank line, and in state 2 it fills
 * protoBuffer with the body, decrypting through the cipher when one is set. Each finished response
 * goes to the listener, and parsing then restarts in state 1 on any bytes left over.
 */
package live.sg.bigo.sdk.network.overwall.a;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;

public final class HttpLink {

    /**
     * Both callbacks can run synchronously inside process. onResponse fires once per completed
     * body, and onClosed fires after an invalid body length or an explicit notifyClosed.
     */
    public interface Listener2 {
        void onResponse(HttpResponse response);
        void onClosed();
    }

    private String tag;
    private CryptCodec cipher;
    public Listener2 listener;
    public boolean ready = true;

    /**
     * Unread input runs from index 0 up to the limit. Each consuming step compacts leftovers to
     * the front and restores position 0.
     */
    public ByteBuffer readBuffer;
    /**
     * 1 means reading headers, 2 means reading the body, and 3 means stopped after an invalid
     * length; process does nothing in state 3.
     */
    public int state = 1;
    /**
     * 0 takes the body length from Content-Length, and 1 takes it from a four-byte little-endian
     * prefix. The public constructor always uses 0.
     */
    private int mode = 0;
    private HttpResponse response;
    private ByteBuffer protoBuffer;

    /**
     * These are copied into every request; a null field lets HttpRequest substitute a default.
     */
    public String host;
    public String path;
    public String userAgent;
    public String contentType;


    public HttpLink(CryptCodec c, Listener2 l, String tag) {
        this(c, l, 0, tag);
    }

    private HttpLink(CryptCodec cipher, Listener2 listener, int mode, String tag) {
        this.cipher = cipher;
        this.listener = listener;
        this.readBuffer = ByteBuffer.allocate(1024 * 32);
        // A limit of 0 marks the buffer as holding no unread bytes.
        this.readBuffer.limit(0);
        this.mode = mode;
        this.tag = tag;
    }

    private HttpRequest newRequest(ByteBuffer data) {
        if (null == data) {
            return null;
        }
        HttpRequest request = new HttpRequest(data);
        request.host = this.host;
        request.path = this.path;
        request.userAgent = this.userAgent;
        request.contentType = this.contentType;
        return request;
    }

    public ByteBuffer buildPacket(ByteBuffer data) {
        HttpRequest request = newRequest(data);
        if (null == request) {
            return null;
        }
        ByteBuffer buffer = request.serialize();
        return buffer;
    }

    private void notifyResponse(HttpResponse response) {
        if (null != listener) {
            listener.onResponse(response);
        }
    }

    public void notifyClosed() {
        if (null != listener) {
            listener.onClosed();
        }
    }

    /**
     * clear leaves position 0 and the limit at capacity. The partial response and body are
     * dropped, and state is left unchanged.
     */
    public void reset() {
        readBuffer.clear();
        protoBuffer = null;
        response = null;
    }

    public void process() {
        if (state == 1) {
            readHeaders();
        } else if (state == 2) {
            readPayload();
        }
    }

    private void readHeaders() {
        if (null == response) {
            response = new HttpResponse();
        }

        String s = null;
        // readLine returns null when no full line is buffered, so headers can span several calls
        // while the partial response stays in its field.
        while (null != (s = readLine())) {
            if (s.trim().length() > 0) {
                parseHeader(s);
            } else {
                // The body is read at once because its bytes may already be buffered.
                state = 2;
                readPayload();
                return;
            }
        }
    }

    private void readPayload() {
        // mode 1: the body size is taken from its first four bytes
        if (mode == 1) {
            readSizedBody();
        } else {
            readFixedBody();
        }
    }

    private void readFixedBody() {
        if (null == protoBuffer) {
            int length = response.contentLength;
            // A missing Content-Length leaves -1 and fails here, as does any length over 32 KB.
            if (length < 0 || length > 1024 * 32) {
                state = 3;
                TraceLog.e("HttpLink", "invalid Content-Length: " + response.getHeader("Content-Length"));
                reset();
                notifyClosed();
                return;
            }
            TraceLog.i("HttpLink", "allocate proto buffer: " + length);
            protoBuffer = ByteBuffer.allocate(length);
        }

        // The second test lets a Content-Length of 0 finish at once: protoBuffer has no room, so
        // appendData copies nothing and delivers an empty body.
        if (readBuffer.hasRemaining() || !protoBuffer.hasRemaining()) {
            appendData();
        }
    }

    private void readSizedBody() {
        if (null == protoBuffer) {
            // Waits until the whole prefix is buffered; nothing is consumed before then.
            if (readBuffer.remaining() < 4) {
                return;
            }
            int limit = readBuffer.limit();
            // Position is 0 here, so a limit of 4 makes slice cover exactly the prefix.
            readBuffer.limit(4);
            ByteBuffer b = null;
            if (null != cipher) {
                b = cipher.decrypt(readBuffer.slice());
            } else {
                b = readBuffer.slice();
            }

            b.order(ByteOrder.LITTLE_ENDIAN);
            int size = b.getInt();
            if (size >= 0 && size <= 1024 * 32) {
                TraceLog.i("HttpLink", "allocate proto buffer: " + size);
                protoBuffer = ByteBuffer.allocate(size);
                // The prefix is kept at the start of the body, so size counts it. For example,
                // bytes 10 00 00 00 give size 16, with four bytes stored and twelve still needed.
                b.flip();
                protoBuffer.put(b);
            }

            // Drops the four prefix bytes and shifts the rest to index 0, so a limit of 20 becomes
            // 16.
            readBuffer.limit(limit);
            readBuffer.position(4);
            readBuffer.compact();
            readBuffer.position(0);
            readBuffer.limit(limit - 4);

            if (size < 0 || size > 1024 * 32) {
                state = 3;
                TraceLog.e("HttpLink", "invalid proto size: " + size);
                reset();
                notifyClosed();
                return;
            }
        }

        if (readBuffer.hasRemaining()) {
            appendData();
        }
    }

    private void appendData() {
        int bufferSize = protoBuffer.remaining();
        // Everything buffered fits, so it is all moved and readBuffer is emptied.
        if (bufferSize >= readBuffer.remaining()) {
            if (null != cipher) {
                protoBuffer.put(cipher.decrypt(readBuffer));
            } else {
                protoBuffer.put(readBuffer);
            }
            readBuffer.position(0);
            readBuffer.limit(0);
        } else {
            int limit = readBuffer.limit();
            // This works because position is 0. For example, with 150 bytes buffered and 100
            // needed, bytes 0 to 99 are copied and the other 50 are compacted to the front with
            // limit 50.
            readBuffer.limit(bufferSize);

            if (null != cipher) {
                protoBuffer.put(cipher.decrypt(readBuffer.slice()));
            } else {
                protoBuffer.put(readBuffer.slice());
            }

            readBuffer.limit(limit);
            readBuffer.position(bufferSize);
            readBuffer.compact();
            readBuffer.position(0);
            readBuffer.limit(limit - bufferSize);
        }

        // response assembled
        if (!protoBuffer.hasRemaining()) {
            // flip makes the filled buffer readable from 0 to its full length.
            protoBuffer.flip();
            protoBuffer.order(ByteOrder.LITTLE_ENDIAN);
            response.setBody(protoBuffer);
            protoBuffer = null;

            TraceLog.i("HttpLink", "response assembled");
            notifyResponse(response);
            response = null;
            state = 1;
            // The leftover bytes may already hold the next response.
            process();
        }
    }

    private void parseHeader(final String s) {
        // Splits on every colon but keeps only the first two pieces, so "X: a:b" stores "a" for X.
        // Lines with no colon are skipped.
        String[] items = s.split(":");
        if (null == items || items.length < 2) {
            return;
        }

        String left = null == items[0] ? "" : items[0].trim();
        String right = null == items[1] ? "" : items[1].trim();
        response.putHeader(left, right);
    }

    private String readLine() {
        String s = null;
        while (readBuffer.hasRemaining()) {
            byte b = readBuffer.get();
            // A line ends only at an LF preceded by a CR; a bare LF is logged and scanning
            // continues.
            if (b != 0xA) {
                continue;
            }

            byte end = readBuffer.get(readBuffer.position() - 2);
            if (end != 0xD) {
                TraceLog.e("HttpLink", "readHeaderLine, should end with \\r\\n");
                continue;
            }

            int position = readBuffer.position();
            // This is read after get, so it counts the bytes following the LF.
            int limit = readBuffer.remaining();
            // The line text excludes the CR and LF. For "Host: a\r\nX", the LF is at index 8, so
            // position is 9 and length is 7, giving "Host: a". The "X" is then compacted to index
            // 0 with limit 1.
            int length = readBuffer.position() - 2;
            readBuffer.position(0);
            byte[] bytes = new byte[length];
            readBuffer.get(bytes, 0, length);
            try {
                s = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            readBuffer.position(position);
            readBuffer.compact();
            readBuffer.position(0);
            readBuffer.limit(limit);
            break;
        }
        return s;
    }
}
