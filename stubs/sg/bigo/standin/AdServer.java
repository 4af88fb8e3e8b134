/*
 * Stand-in for the app's servers (stubs/): the ad service the ad SDK (com/proxy) talks to, on a loopback
 * HTTP server. A config request (POST /Ad/GetConfigCN, the slot in its JSON body) is answered with the
 * config the operators published for that slot (its ad network, ad type and the network's placement id),
 * the service's token and its global config (its own event address); a slot with no config is answered
 * with code 0. An event report (POST /Ad/CallbackCN) is kept and acknowledged. It holds no ads: the ad
 * network (the Toutiao stand-in) answers the load the SDK makes with the config. The SDK is pointed here
 * by its config host setting (ConfigSettings.host), never by the addresses the code names.
 */
package sg.bigo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class AdServer {
    private final HttpServer http;
    private final Map<String, JSONObject> slots = new ConcurrentHashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/Ad/GetConfigCN", exchange -> {
            try {
                JSONObject slot = slots.get(new JSONObject(readAll(exchange.getRequestBody())).optString("slot"));
                JSONObject reply = new JSONObject().put("msg", "");
                if (slot == null) {
                    reply.put("code", 0).put("msg", "no config for the slot");
                } else {
                    JSONObject global = new JSONObject().put("state", 1).put("event_url", url("/Ad/CallbackCN"));
                    reply.put("code", 1).put("data", new JSONObject().put("token", "ad-service")
                            .put("global", global).put("slot", slot).toString());
                }
                answer(exchange, 200, reply.toString());
            } catch (Exception e) {
                answer(exchange, 400, "");
            }
        });
        http.createContext("/Ad/CallbackCN", exchange -> {
            events.add(readAll(exchange.getRequestBody()));
            answer(exchange, 200, "{\"code\":1,\"msg\":\"\"}");
        });
        http.start();
    }

    /** The operators publish a slot: ads of the network's placement, of the ad type, valid for an hour. */
    public void publish(String slot, String adn, int adType, String placementId) throws Exception {
        JSONObject network = new JSONObject().put("adn", adn).put("ad_type", adType)
                .put("placement_id", placementId).put("strategy_id", slot).put("value", 1);
        slots.put(slot, new JSONObject().put("config_id", slots.size() + 1).put("state", 1)
                .put("expire_time", System.currentTimeMillis() + 3600_000L).put("timeout", 5000)
                .put("adns", new JSONArray().put(network)));
    }

    /** The address of the config requests, for the SDK's config host setting. */
    public String configUrl() {
        return url("/Ad/GetConfigCN");
    }

    public List<String> events() {
        return events;
    }

    public void stop() {
        http.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
