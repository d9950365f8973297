// Stand-in for the app's remote servers (theme, ads, suggest, sticker, GIF and trends lists): a
// small HTTP server on this machine that answers each path with JSON from the data folder.
//   GET /a/b?appid=X&num=N&page=P  ->  DATA/a/b/X.json if it exists, else DATA/a/b.json
//   (a search, GET /a/b?q=Y, answers DATA/a/b/Y.json);
//   a {"data":[...]} list is cut to page P of N entries when num and page are given;
//   any other file under DATA (a picture, a theme file) is served as it is, by its path.
// Start: java stubs/server/localserver/LocalServer.java [port] [data folder]
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {

    private final HttpServer server;
    private final Path data;

    public LocalServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    public static LocalServer start(int port, Path data) throws IOException {
        LocalServer local = new LocalServer(port, data);
        local.server.start();
        return local;
    }

    /** The base URL to give the app as -Dremote.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        Path raw = resolve(path);
        if (raw != null && Files.isRegularFile(raw) && !path.endsWith(".json")) {
            send(exchange, 200, contentType(path), Files.readAllBytes(raw));
            return;
        }
        Path file = null;
        if (query.containsKey("appid")) {
            file = resolve(path + "/" + query.get("appid") + ".json");
        } else if (query.containsKey("q")) {
            file = resolve(path + "/" + query.get("q") + ".json");
        }
        if (file == null || !Files.isRegularFile(file)) {
            file = resolve(path.endsWith(".json") ? path : path + ".json");
        }
        byte[] body;
        int status = 200;
        if (file == null || !Files.isRegularFile(file)) {
            status = 404;
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            body = page(json, query).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, status, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }

    private Path resolve(String path) {
        Path file = data.resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(data) ? file : null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    /**
     * Cuts the entries of the top-level "data" array to page (from 1) of num entries. Entries are
     * the top-level objects of that array, found by bracket depth.
     */
    static String page(String json, Map<String, String> query) {
        Matcher m = Pattern.compile("\"data\"\\s*:\\s*\\[").matcher(json);
        if (!query.containsKey("num") || !query.containsKey("page") || !m.find()) {
            return json;
        }
        int num = Integer.parseInt(query.get("num"));
        int page = Integer.parseInt(query.get("page"));
        int start = m.end();
        java.util.List<String> items = new java.util.ArrayList<>();
        int depth = 0;
        int itemStart = -1;
        boolean inString = false;
        int end = start;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth == 0) {
                    itemStart = i;
                }
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    end = i;
                    break;
                }
                depth--;
                if (depth == 0) {
                    items.add(json.substring(itemStart, i + 1));
                }
            }
        }
        int from = Math.min(items.size(), Math.max(0, (page - 1) * num));
        int to = Math.min(items.size(), from + num);
        return json.substring(0, start) + String.join(",", items.subList(from, to)) + json.substring(end);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        LocalServer local = start(port, data);
        System.out.println("serving " + data + " at " + local.url());
    }
}
