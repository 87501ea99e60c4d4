// Backend stand-in: replaces the app's web service (the real backend can't be had here) with a small
// in-memory HTTP server on the JDK's com.sun.net.httpserver, for both the agent and the homeowner side.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The core: routing, request parsing, store, sessions, images, error format.
 * <p>
 * Routing: {@code route(method, pattern, handler)} needs a valid session (header "sessionid"),
 * {@code open(method, pattern, handler)} does not. method: "GET", "POST", "DELETE" or "*"; pattern:
 * the request name without query, "{x}" matching one segment (e.g. "agent/{id}/vendor/{vendorId}").
 * The first matching route wins; a handler that returns NEXT passes the request on to the next
 * matching route (AgentApi does so for "agent/register" sent by the homeowner app, which has no
 * "proapp" field; AgentApi.createAgent(server, request) makes the agent record). A handler returns a JsonElement or any object (sent as JSON), a
 * String (sent as plain text), a byte[] (an image) or null (empty body, which the app reads as
 * success); or it throws {@code fail(status, message)}: a plain-text body "HTTP 409 Conflict -
 * message", which is not JSON, so the app's error callback gets exactly that text.
 * <p>
 * Request: param(name) (query, form, multipart text and top-level JSON fields; null if absent or
 * sent without value), need(name) (non-empty or 400), json(name) (a field holding JSON text),
 * path(name) ({x} value), file/fileName/filePart (the uploaded file part, or null),
 * session(kind) (the account id of the caller's session of that kind, else 401), optionalSession(kind).
 * <p>
 * Store: table(name) holds JsonObject records; add(record) gives a fresh "id" (unique over all
 * tables), get(id), all(), where(field, value) (equal, or an array holding it), find, remove(id).
 * Shared tables: "agents", "users" (homeowners; an agent's clients are users with "agent_id"),
 * "vendors" ("agent_id": array of agent ids, "category_ids", "location_ids"), "categories" (seeded
 * by AgentApi, which also serves GET categories to both sides), "locations" ("agent_id"), "messages"
 * ("agent_id", "client_ids", "date" as "yyyy-MM-dd HH:mm:ss"); AgentApi's comment has the key lists.
 * Sessions: newSession(kind, accountId) gives the session id; endSession(id).
 * Images: saveImage(bytes, fileName) gives a URL that GET images/{name} serves.
 */
public final class BackendServer {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Returned by a handler to pass the request on to the next matching route. */
    public static final Object NEXT = new Object();
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<Integer, String> REASONS = Map.of(400, "Bad Request", 401, "Unauthorized",
            403, "Forbidden", 404, "Not Found", 409, "Conflict", 500, "Internal Server Error");

    private final HttpServer http;
    private final String url;
    private final List<Object[]> routes = new ArrayList<>(); // {method, pattern parts, open, handler}
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>(); // id -> {kind, account id}
    private final Map<String, byte[]> images = new HashMap<>();
    private int lastId;

    private BackendServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::serve);
        String host = loopback.getHostAddress();
        url = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort();
        open("GET", "images/{name}", r -> {
            byte[] image = images.get(r.path("name"));
            if (image == null) throw fail(404, "no such image");
            return image;
        });
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            AgentApi.register(server);
            HomeownerApi.register(server);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getUrl());
        Thread.currentThread().join();
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    // region routing

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, pattern.split("/"), false, handler});
    }

    public void open(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, pattern.split("/"), true, handler});
    }

    /** A failure answer: status and plain-text body "HTTP 409 Conflict - message". */
    public static Failure fail(int status, String message) {
        return new Failure(status, "HTTP " + status + " " + REASONS.getOrDefault(status, "Error") + " - " + message);
    }

    /** A failure answer whose body is exactly the given text. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String body) {
            super(body);
            this.status = status;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            Request request = new Request(this, exchange);
            Object result = dispatch(request);
            if (result == null) {
                out = new byte[0];
            } else if (result instanceof byte[]) {
                out = (byte[]) result;
                type = URLConnection.guessContentTypeFromName(request.name);
                if (type == null) type = "application/octet-stream";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Failure failure = e instanceof Failure ? (Failure) e : fail(500, String.valueOf(e));
            status = failure.status;
            out = failure.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        }
        exchange.close();
    }

    private Object dispatch(Request request) throws Exception {
        String[] segments = request.name.split("/");
        for (Object[] route : routes) {
            String method = (String) route[0];
            String[] parts = (String[]) route[1];
            if (!(method.equals("*") || method.equals(request.method)) || parts.length != segments.length) continue;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length && vars != null; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                else if (!parts[i].equals(segments[i])) vars = null;
            }
            if (vars == null) continue;
            request.vars = vars;
            if (!(Boolean) route[2] && sessionOf(request.sessionId) == null) throw fail(401, "invalid session");
            Object result = ((Handler) route[3]).handle(request);
            if (result != NEXT) return result;
        }
        throw fail(404, "no such request: " + request.method + " " + request.name);
    }

    // endregion

    // region sessions, ids, images, tables

    public synchronized String newSession(String kind, String accountId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new String[]{kind, accountId});
        return id;
    }

    public synchronized void endSession(String sessionId) {
        sessions.remove(sessionId);
    }

    private synchronized String[] sessionOf(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public synchronized String saveImage(byte[] data, String fileName) {
        String name = nextId() + "-" + (fileName == null ? "image" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        images.put(name, data);
        return url + "/images/" + name;
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table(this));
    }

    /** Records of one kind, kept in insertion order. */
    public static final class Table {
        private final Map<String, JsonObject> rows = new LinkedHashMap<>();
        private final BackendServer server;

        Table(BackendServer server) {
            this.server = server;
        }

        public synchronized JsonObject add(JsonObject record) {
            record.addProperty("id", server.nextId());
            rows.put(record.get("id").getAsString(), record);
            return record;
        }

        public synchronized JsonObject get(String id) {
            return id == null ? null : rows.get(id);
        }

        public synchronized List<JsonObject> all() {
            return new ArrayList<>(rows.values());
        }

        /** Records whose field equals value, or holds it when the field is an array. */
        public synchronized List<JsonObject> where(String field, String value) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : rows.values()) {
                JsonElement e = row.get(field);
                if (e == null || e.isJsonNull() || value == null) continue;
                if (e.isJsonArray() ? contains(e.getAsJsonArray(), value)
                        : e.isJsonPrimitive() && e.getAsString().equals(value)) found.add(row);
            }
            return found;
        }

        public JsonObject find(String field, String value) {
            List<JsonObject> found = where(field, value);
            return found.isEmpty() ? null : found.get(0);
        }

        public synchronized JsonObject remove(String id) {
            return rows.remove(id);
        }

        private static boolean contains(JsonArray array, String value) {
            for (JsonElement e : array) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
            return false;
        }
    }

    // endregion

    /** One parsed request, as ServerConnector sends it. */
    public static final class Request {
        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
        public final String method;
        /** The path without the leading "/": request name plus path parameter. */
        public final String name;
        public final Map<String, String> params = new HashMap<>();
        public byte[] file;
        public String fileName, filePart;
        private final BackendServer server;
        private final String sessionId;
        private Map<String, String> vars;

        Request(BackendServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            method = exchange.getRequestMethod().toUpperCase();
            name = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            sessionId = exchange.getRequestHeaders().getFirst("sessionid");
            form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = BOUNDARY.matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1));
            } else if (type.contains("json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) params.put(decode(pair), null);
                else params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                String partName = attribute(headers, "name");
                String partFile = attribute(headers, "filename");
                if (partFile != null) {
                    file = bytes;
                    fileName = partFile;
                    filePart = partName;
                } else if (partName != null) {
                    params.put(partName, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        public String param(String key) {
            return params.get(key);
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }

        /** The field's value; a missing or empty one is a 400. */
        public String need(String key) {
            String value = params.get(key);
            if (value == null || value.trim().isEmpty()) throw fail(400, "missing " + key);
            return value;
        }

        /** A field that carries JSON text, parsed; null when absent or empty. */
        public JsonElement json(String key) {
            String value = params.get(key);
            return value == null || value.trim().isEmpty() ? null : JsonParser.parseString(value);
        }

        public String path(String key) {
            return vars.get(key);
        }

        public String sessionId() {
            return sessionId;
        }

        /** The account id of the caller's session of this kind ("agent" or "user"); else 401. */
        public String session(String kind) {
            String account = optionalSession(kind);
            if (account == null) throw fail(401, "invalid session");
            return account;
        }

        /** The account id of the caller's session of this kind, or null. */
        public String optionalSession(String kind) {
            String[] session = server.sessionOf(sessionId);
            return session == null || !session[0].equals(kind) ? null : session[1];
        }
    }
}
