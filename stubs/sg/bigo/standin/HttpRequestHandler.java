/*
 * Stand-in for the app's servers (stubs/): the HTTP gateway of the long connection. A client may
 * send an HTTP request as an HttpsReq over its linkd link; the gateway performs it against the
 * backend that the operators route the request's host to (a loopback HTTP server: route(host,
 * base)), with its method, query parameters, headers and body, and answers an HttpsRes with the
 * backend's status, headers and body. A request for a host with no route is answered 502. It also
 * issues the HTTPS cookie (the token the client's HTTP requests carry): a fresh one for each
 * request of a logged-in user, valid for an hour. And it answers the HTTP DNS: the addresses the
 * operators give the app's hosts (resolve), for the hosts a GetHostReq asks about.
 */
package sg.bigo.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }

    private static void forward(String base, URI uri, HttpsReq req, HttpsRes res) throws IOException {
        StringBuilder target = new StringBuilder(base).append(uri.getRawPath() == null ? "" : uri.getRawPath());
        char sep = '?';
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
