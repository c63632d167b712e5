/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 only.
 * It serves the domain-settings file (stubs/server/domain-setting.json, where PORT becomes its own
 * port), answers the node probes (/ping?delay=ms) and answers the API's msg envelope at any path
 * ending in /app/http/api: sys/checkNativeOrHtml with the command it is configured with,
 * version/checkVersion by comparing the client's version with the latest and minimum versions it
 * is configured with. Anything else gets an error code.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    public String command = "html";
    public String latestVersion = "1.1.0";
    public String minVersion = "1.0.0";
    public String downloadUrl = "http://127.0.0.1/download/app.apk";
    public String updateInfo = "修复已知问题;优化使用体验";
    /** How long the API takes to answer, in milliseconds. */
    public long apiDelay = 0;

    private final HttpServer server;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/url/domain-setting.json", this::domainSettings);
        server.createContext("/ping", this::ping);
        server.createContext("/", this::api);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    public void stop() {
        server.stop(1);
    }

    private void domainSettings(HttpExchange exchange) throws IOException {
        String settings = new String(read(getClass().getResourceAsStream("/domain-setting.json")),
                StandardCharsets.UTF_8);
        reply(exchange, 200, settings.replace("PORT", String.valueOf(server.getAddress().getPort())));
    }

    private void ping(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        try {
            Thread.sleep(query != null && query.startsWith("delay=") ? Long.parseLong(query.substring(6)) : 0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reply(exchange, 200, "pong");
    }

    private void api(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().endsWith("/app/http/api")) {
            reply(exchange, 404, "not found");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject result = new JsonObject();
        JsonObject data = new JsonObject();
        try {
            Thread.sleep(apiDelay);
            JsonObject msg = JsonParser.parseString(form.get("msg")).getAsJsonObject();
            JsonObject params = JsonParser.parseString(msg.get("data").getAsString()).getAsJsonObject();
            String call = msg.get("cmd").getAsString() + "/" + msg.get("func").getAsString();
            if ("sys/checkNativeOrHtml".equals(call)) {
                data.addProperty("command", command);
            } else if ("version/checkVersion".equals(call)) {
                String version = params.get("version").getAsString();
                int status = compare(version, minVersion) < 0 ? 3 : compare(version, latestVersion) < 0 ? 2 : 1;
                data.addProperty("status", status);
                data.addProperty("version", latestVersion);
                data.addProperty("url", downloadUrl);
                data.addProperty("updateInfo", updateInfo);
            } else {
                result.addProperty("code", "404");
                result.addProperty("msg", "unknown api " + call);
            }
        } catch (RuntimeException | InterruptedException e) {
            result.addProperty("code", "400");
            result.addProperty("msg", "bad msg: " + e);
        }
        if (!result.has("code")) {
            result.addProperty("code", "200");
            result.addProperty("msg", "success");
            result.add("data", data);
        }
        reply(exchange, 200, new Gson().toJson(result));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
