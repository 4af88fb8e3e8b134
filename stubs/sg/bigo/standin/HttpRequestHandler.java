/*
 * Stand-in for the app's servers (stubs/): the HTTP gateway of the long connection. A client may
 * send an HTTP request as an HttpsReq over its linkd link; the gateway performs it against the
 * backend that the operators route the request's host to (a loopback HTTP server: route(host,
 * base)), with its method, query parameters, headers and body, and answers an HttpsRes with the
 * backend's status, headers and body. A request for a host with no route is answered 502. It also
 * issues the HTTPS cookie (the token the client's HTTP requests carry): a fresh one for each
 * request of a logged-in user, valid for an hour. And it answers the HTTP DNS: the addresses the
 * operators give the app's hosts (resolve), for the hosts a GetHostReq asks about. Its web front
 * (listen) takes the same hosts' requests sent straight to this machine, where the machine's name
 * resolution puts the hosts the code names: on port 80, the http port that the app's scheme-change
 * retry turns to when its https call (443) finds nothing here, and on 8000, the port the code gives
 * its log servers; each goes by its Host along the same routes.
 */
package sg.bigo.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

import sg.bigo.cupid.servicenetwork.http.protocol.GetHostReq;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHostRsp;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHttpsCookieReq;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHttpsCookieRes;
import sg.bigo.cupid.servicenetwork.http.protocol.HttpsReq;
import sg.bigo.cupid.servicenetwork.http.protocol.IntegerList;
import sg.bigo.cupid.servicenetwork.http.protocol.HttpsRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class HttpRequestHandler implements ServerSession.RequestHandler {
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger cookies = new java.util.concurrent.atomic.AtomicInteger();

    private final Map<String, Integer> addresses = new ConcurrentHashMap<>();

    /** Gives a host its address (IPv4, first octet in the lowest byte, as the host lists carry it). */
    public void resolve(String host, int address) {
        addresses.put(host, address);
    }

    /** Routes the requests for a host to a backend base URL such as http://127.0.0.1:8080. */
    public void route(String host, String base) {
        routes.put(host, base);
    }

    private final List<HttpServer> front = new java.util.ArrayList<>();

    /** Opens the web front: this machine's ports 80 and 8000, where requests come with their Host header. */
    public void listen() throws IOException {
        for (int port : new int[]{80, 8000}) {
            front.add(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        }
        for (HttpServer server : front) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                HttpsReq req = new HttpsReq();
                req.url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
                req.method = exchange.getRequestMethod();
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    req.headers.put(header.getKey(), header.getValue().get(0));
                }
                req.body = exchange.getRequestBody().readAllBytes();
                HttpsRes res = new HttpsRes();
                perform(req, res);
                for (Map.Entry<String, String> header : res.headers.entrySet()) {
                    if (!header.getKey().equalsIgnoreCase("Content-Length") && !header.getKey().equalsIgnoreCase("Transfer-Encoding")) {
                        exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                    }
                }
                exchange.sendResponseHeaders(res.statusCode, res.body.length == 0 ? -1 : res.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(res.body);
                }
            });
            server.start();
        }
    }

    /** Closes the web front. */
    public void stop() {
        for (HttpServer server : front) {
            server.stop(0);
        }
    }

    @Override
    public boolean handle(ServerSession from, ByteBuffer packet) {
        if (ProtoHelper.peekUri(packet) == GetHostReq.URI) {
            ProtoHelper.skipHeader(packet);
            // GetHostReq only marshalls: its fields are read in its wire order.
            GetHostRsp res = new GetHostRsp();
            res.appId = packet.getInt();
            res.seqId = packet.getInt();
            res.uid = packet.getLong();
            packet.getInt();
            java.util.List<String> domains = new java.util.ArrayList<>();
            try {
                ProtoHelper.unMarshall(packet, domains, String.class);
            } catch (InvalidProtocolData e) {
                return false;
            }
            for (String domain : domains) {
                Integer address = addresses.get(domain);
                if (address != null) {
                    IntegerList ips = new IntegerList();
                    ips.list.add(address);
                    res.frontHosts2Ips.put(domain, ips);
                }
            }
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (ProtoHelper.peekUri(packet) == GetHttpsCookieReq.URI) {
            GetHttpsCookieRes res = new GetHttpsCookieRes();
            res.cookies = "cookie-" + from.uid() + "-" + cookies.incrementAndGet();
            res.during = 3600;
            res.expireAt = (int) (System.currentTimeMillis() / 1000) + res.during;
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (ProtoHelper.peekUri(packet) != HttpsReq.URI) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        HttpsReq req = new HttpsReq();
        try {
            req.unmarshall(packet);
        } catch (InvalidProtocolData e) {
            return false;
        }
        HttpsRes res = new HttpsRes();
        res.seqId = req.seqId;
        perform(req, res);
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }

    /** Performs a request against the backend routed for its host; 502 for none. */
    private void perform(HttpsReq req, HttpsRes res) {
        try {
            URI uri = URI.create(req.url);
            String base = routes.get(uri.getHost());
            if (base == null) {
                res.statusCode = 502;
                res.body = new byte[0];
            } else {
                forward(base, uri, req, res);
            }
        } catch (IOException | IllegalArgumentException e) {
            res.statusCode = 502;
            res.body = new byte[0];
        }
    }

    private static void forward(String base, URI uri, HttpsReq req, HttpsRes res) throws IOException {
        StringBuilder target = new StringBuilder(base).append(uri.getRawPath() == null ? "" : uri.getRawPath());
        char sep = '?';
        if (uri.getRawQuery() != null) {
            target.append(sep).append(uri.getRawQuery());
            sep = '&';
        }
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            target.append(sep).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target.toString()).openConnection();
        try {
            conn.setRequestMethod(req.method);
            for (Map.Entry<String, String> header : req.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (req.body != null && req.body.length > 0) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(req.body);
                }
            }
            res.statusCode = conn.getResponseCode();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    res.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = res.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            res.body = body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
