/*
 * Stand-in for the payment gateway server (ConfigKey.GateWay), which cannot be had here: a small HTTP
 * server on the loopback address that takes api/gateway form posts, keeps what it received (URL-decoded)
 * and answers bizCode "0000" for the business types the library sends, or the status and body a test
 * sets. Tests and the start point ConfigManager's gateway address
 * at it with pointConfigManager().
 */
package standin.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnero.paysdk.base.config.ConfigManager;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GatewayServer {
    private static final List<String> BIZ_TYPES = Arrays.asList("userAccessDevice", "cashierUserAccess");

    private final HttpServer server;
    /** The form posts received, each as its parameters. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** A test may set these to make the server answer every post with this HTTP status and body. */
    public volatile int status = 200;
    public volatile String body;

    public GatewayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/gateway", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        received.add(params);
        boolean known = "POST".equals(exchange.getRequestMethod()) && BIZ_TYPES.contains(params.get("bizType"));
        byte[] answer = (this.body != null ? this.body : known ? "{\"bizCode\":\"0000\",\"message\":\"success\"}"
                : "{\"bizCode\":\"0001\",\"message\":\"unknown bizType\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Points ConfigManager's gateway address, in both environments, at this server. */
    public void pointConfigManager() throws ReflectiveOperationException {
        ConfigManager.initUrls();
        Field urlMap = ConfigManager.class.getDeclaredField("urlMap");
        urlMap.setAccessible(true);
        Object pair = ((Map<?, ?>) urlMap.get(null)).get("GateWay");
        for (String name : new String[] {"testUrl", "prodUrl"}) {
            Field field = pair.getClass().getField(name);
            field.setAccessible(true);
            field.set(pair, getUrl());
        }
    }
}
