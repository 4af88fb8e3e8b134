package sg.bigo.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Stand-in for the app's servers, which can't be had: a loopback server for the tests and the
 * start. Its HTTP side takes the statistics SDK's reports (POST /stats): a body is one packet in
 * the client's own framing (length, uri, result code, then the marshalled record), checked with
 * the project's ProtoHelper; a whole packet is kept and answered 200, anything else 400. The
 * client is pointed here by a setting (the report url, or the stats SDK's backup-host map that
 * rewrites the report host to 127.0.0.1:port), never by the addresses the code names.
 */
public final class LoopbackServer {
    /** One packet the server took: its uri and the whole packet, header included. */
    public static final class Packet {
        public final int uri;
        public final byte[] data;

        Packet(int uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        /** The packet as a buffer positioned after the header, ready for a record's unmarshall. */
        public ByteBuffer body() {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            ProtoHelper.skipHeader(bb);
            return bb;
        }
    }

    private final HttpServer http;
    private final List<Packet> statsPackets = new CopyOnWriteArrayList<>();

    public LoopbackServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/stats", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            int code = 400;
            if ("POST".equals(exchange.getRequestMethod()) && isWholePacket(body)) {
                statsPackets.add(new Packet(ProtoHelper.peekUri(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)), body));
                code = 200;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        http.start();
    }

    private static boolean isWholePacket(byte[] body) {
        if (body.length < ProtoHelper.HEADER_LENGTH) {
            return false;
        }
        return ProtoHelper.peekLength(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)) == body.length;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String statsUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/stats";
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public List<Packet> statsPackets() {
        return statsPackets;
    }

    public void stop() {
        http.stop(0);
    }
}
