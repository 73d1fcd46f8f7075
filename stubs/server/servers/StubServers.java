/*
 * Stand-ins for the three servers that the app talks to and that can't be had here, on one
 * HttpServer of the JDK that listens on 127.0.0.1 only (see the README):
 * - the config server (LoginActivity.localUrl = base + "conf/"): serves the files of
 *   stubs/iptv-conf/ (iptvconf.txt and a placeholder logo.png);
 * - the hotspot sign-in (LoginActivity.remoteUrl = base + "hotspot/"), a plain stand-in: accounts
 *   from stubs/data/hotspot-accounts.txt; POST login answers with a page whose `var error = '..';`
 *   line is empty on success, which makes the session active; GET alogin asks for doLogin while
 *   no session is active;
 * - the IPTV panel (LoginActivity.serverUrl = base + "panel/"): panel_api.php answers for the
 *   accounts of stubs/data/panel-accounts.json with the channels of stubs/data/channels.json,
 *   whose icons it serves from stubs/data/icons/.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StubServers {
    private final Path root;
    private final HttpServer server;
    private volatile boolean sessionActive;

    /** Starts the servers on a free port of 127.0.0.1, serving the data under root (stubs/). */
    public StubServers(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/conf/", this::config);
        server.createContext("/hotspot/", this::hotspot);
        server.createContext("/panel/", this::panel);
        server.start();
    }

    public StubServers() throws IOException {
        this(Paths.get("stubs"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        String name = rest(exchange, "/conf/");
        Path file = root.resolve(name).normalize();
        if (!name.startsWith("iptv-conf/") || !file.startsWith(root.resolve("iptv-conf")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            // The app reads the logo as URLConnection.getContent(), which gives a plain stream
            // only for a type that has no content handler.
            String type = name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private void hotspot(HttpExchange exchange) throws IOException {
        String page;
        switch (rest(exchange, "/hotspot/")) {
            case "":
                page = "<form name=\"login\" action=\"login\" method=\"post\">"
                        + "<input name=\"username\"><input name=\"password\" type=\"password\"></form>";
                break;
            case "login":
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String error = signIn(form.getOrDefault("username", ""), form.getOrDefault("password", ""));
                page = "<html><body><script>\nvar error = '" + error.replace("'", "\\'") + "';\n</script></body></html>";
                break;
            case "alogin":
                page = sessionActive ? "<p>connected</p>"
                        : "<form name=\"sendin\" action=\"login\" method=\"post\"></form><script>doLogin()</script>";
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The error line for a sign-in: empty when it logs in, an account's own error, or invalid. */
    private String signIn(String username, String password) throws IOException {
        for (String line : Files.readAllLines(root.resolve("data/hotspot-accounts.txt"))) {
            String[] fields = line.split(",", 3);
            if (line.startsWith("#") || fields.length < 2 || !fields[0].equals(username)) {
                continue;
            }
            if (!fields[1].equals(password)) {
                break;
            }
            if (fields.length == 3) {
                return fields[2];
            }
            sessionActive = true;
            return "";
        }
        return "invalid username or password";
    }

    private void panel(HttpExchange exchange) throws IOException {
        String name = rest(exchange, "/panel/");
        if (name.startsWith("icons/") && !name.contains("..") && Files.isRegularFile(root.resolve("data").resolve(name))) {
            send(exchange, 200, "image/png", Files.readAllBytes(root.resolve("data").resolve(name)));
            return;
        }
        if (!name.equals("panel_api.php")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            JSONObject answer = new JSONObject();
            JSONObject userInfo = new JSONObject().put("auth", 0);
            JSONArray accounts = new JSONArray(read("data/panel-accounts.json"));
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                if (account.getString("username").equals(query.get("username"))
                        && account.getString("password").equals(query.get("password"))) {
                    userInfo = account.put("auth", 1);
                    answer.put("available_channels", channels());
                }
            }
            answer.put("user_info", userInfo);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The channels keyed by stream id, each icon an address of this server. */
    private JSONObject channels() throws IOException, org.json.JSONException {
        JSONObject channels = new JSONObject();
        JSONArray list = new JSONArray(read("data/channels.json"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject channel = list.getJSONObject(i);
            channel.put("stream_icon", baseUrl() + "panel/" + channel.getString("stream_icon"));
            channels.put(channel.getString("stream_id"), channel);
        }
        return channels;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(root.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String rest(HttpExchange exchange, String context) {
        return exchange.getRequestURI().getPath().substring(context.length());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
