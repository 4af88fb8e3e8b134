/*
 * Stand-in for the app's servers (stubs/): the image cloud storage. Over the long connection it
 * issues an upload token (PCS_GetUpLoadAuthToken, StorageTokenReq) to a logged-in user; its HTTP
 * side (loopback) takes a multipart upload (POST /file/new?bucket=<bucket>, the token in the
 * Authorization header, the image in the form field "file"), keeps the image and answers its
 * address, type, MD5 and size as JSON. A missing or unknown token is answered 401, an upload without
 * a file 400, an image larger than the size its operators allow 413. Each kept image is served at
 * its address. The client reaches the HTTP side through a setting (the HTTP gateway's route for the
 * upload host), never by the address the code names.
 */
package sg.bigo.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import sg.bigo.cupid.servicecontactinfo.uploadImage.proto.StorageTokenReq;
import sg.bigo.cupid.servicecontactinfo.uploadImage.proto.StorageTokenRes;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ImageStorageServer implements ServerSession.RequestHandler {
    private final HttpServer http;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** The largest image (bytes) the storage takes, as its operators set it. */
    public volatile int maxSize = Integer.MAX_VALUE;

    public ImageStorageServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/file/new", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String query = exchange.getRequestURI().getQuery();
            String bucket = "";
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("bucket=")) {
                    bucket = param.substring(7);
                }
            }
            int code;
            String answer;
            byte[] image = type == null || !type.contains("boundary=") ? null : filePart(body, type.substring(type.indexOf("boundary=") + 9));
            if (token == null || !tokens.contains(token)) {
                code = 401;
                answer = "{\"failReason\":\"unauthorized\"}";
            } else if (image == null) {
                code = 400;
                answer = "{\"failReason\":\"no file\"}";
            } else if (image.length > maxSize) {
                code = 413;
                answer = "{\"failReason\":\"too large\"}";
            } else {
                String md5 = md5(image);
                String path = "/" + bucket + "/" + md5 + ".jpg";
                images.put(path, image);
                code = 200;
                answer = "{\"url\":\"http://127.0.0.1:" + port() + path + "\",\"mime\":\"image/jpeg\",\"md5\":\"" + md5
                        + "\",\"size\":" + image.length + "}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        // the kept images at the addresses answered (GET), as the app's image pipeline loads them
        http.createContext("/", exchange -> {
            byte[] image = images.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(image == null ? new byte[0] : image);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The image kept at an address the server answered, or null. */
    public byte[] image(String url) {
        return images.get(url.substring(url.indexOf('/', "http://".length())));
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public boolean handle(ServerSession from, ByteBuffer packet) {
        if (ProtoHelper.peekUri(packet) != new StorageTokenReq().uri()) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        StorageTokenReq req = new StorageTokenReq();
        try {
            req.unmarshall(packet);
        } catch (Exception e) {
            return false;
        }
        StorageTokenRes res = new StorageTokenRes();
        res.seqId = req.seqId;
        res.resCode = 0;
        res.uploadToken = "upload-" + from.uid() + "-" + req.type + "-" + tokens.size();
        res.duration = 3600;
        tokens.add(res.uploadToken);
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }

    /** The content of the multipart body's part named "file", or null. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"file\"")) {
                String content = part.substring(split + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
}
