/*
 * STAND-IN, not Basecamp: a small replacement for the Basecamp web API and its sign-in
 * server, for runs and tests on this machine. It listens on a loopback port and keeps a JSON
 * store keyed by path, in memory:
 * - GET of a collection returns its array, GET of .../{id}.json one object;
 * - POST adds the body's object to the path's collection and gives it the next id;
 * - PUT merges the body's fields into .../{id}.json (or into the object kept at a path that
 *   does not end in an id);
 * - DELETE removes .../{id}.json, or whatever is kept at any other path;
 * - an unknown id gives 404, a missing or wrong bearer token 401;
 * - POST /authorization/token issues a new access and refresh token, numbered access-N and
 *   refresh-N (type=web_server with a code, or type=refresh with a refresh token it issued,
 *   once), and the API then accepts the new access token.
 *
 * Run: java -cp "target/lib/*" stubs/standin/BasecampStandIn.java PORT ACCESS_TOKEN
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BasecampStandIn {
    private final HttpServer server;
    private final Set<String> accessTokens = new HashSet<String>();
    private final Set<String> refreshTokens = new HashSet<String>();
    /** A collection's path holds a JSONArray; another path may hold one JSONObject. */
    private final Map<String, Object> store = new HashMap<String, Object>();
    private long nextId = 1;
    private int issued;

    /**
     * Starts the stand-in on 127.0.0.1; port 0 takes a free one.
     */
    public BasecampStandIn(int port, String accessToken) throws IOException {
        accessTokens.add(accessToken);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BasecampStandIn standIn = new BasecampStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("Basecamp stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("\\.json$", "").replaceAll("^/+|/+$", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Object[] answer;
        try {
            if ("authorization/token".equals(path) && "POST".equals(method)) {
                answer = token(body);
            } else if (authorization == null || !accessTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
                answer = new Object[] {401, new JSONObject().put("error", "unauthorized")};
            } else {
                answer = store(method, path, body);
            }
        } catch (JSONException e) {
            answer = new Object[] {400, new JSONObject().put("error", e.getMessage())};
        }
        byte[] bytes = answer[1] == null ? new byte[0] : answer[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The status and the JSON answer of one API call.
     */
    private Object[] store(String method, String path, String body) {
        int slash = path.lastIndexOf('/');
        String parent = path.substring(0, Math.max(slash, 0));
        String last = path.substring(slash + 1);
        boolean isItem = last.matches("\\d+");
        JSONArray siblings = store.get(parent) instanceof JSONArray ? (JSONArray) store.get(parent) : new JSONArray();
        int index = -1;
        for (int i = 0; isItem && i < siblings.length(); i++) {
            if (last.equals(String.valueOf(siblings.getJSONObject(i).opt("id")))) {
                index = i;
            }
        }
        if (isItem && index < 0) {
            return new Object[] {404, new JSONObject().put("error", "not found: " + path)};
        }
        switch (method) {
            case "GET":
                Object kept = isItem ? siblings.get(index) : store.get(path);
                return new Object[] {200, kept == null ? new JSONArray() : kept};
            case "POST":
                JSONObject created = body.isBlank() ? new JSONObject() : new JSONObject(body);
                created.put("id", nextId++);
                if (!(store.get(path) instanceof JSONArray)) {
                    store.put(path, new JSONArray());
                }
                ((JSONArray) store.get(path)).put(created);
                return new Object[] {201, created};
            case "PUT":
                if (!isItem && !(store.get(path) instanceof JSONObject)) {
                    store.put(path, new JSONObject());
                }
                JSONObject target = isItem ? siblings.getJSONObject(index) : (JSONObject) store.get(path);
                JSONObject fields = body.isBlank() ? new JSONObject() : new JSONObject(body);
                for (String name : fields.keySet()) {
                    target.put(name, fields.get(name));
                }
                return new Object[] {200, target};
            case "DELETE":
                if (isItem) {
                    siblings.remove(index);
                } else {
                    store.remove(path);
                }
                return new Object[] {204, null};
            default:
                return new Object[] {405, new JSONObject().put("error", "method not allowed")};
        }
    }

    /**
     * The sign-in server's token endpoint.
     */
    private Object[] token(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        // In this stub any code is granted, even an empty one, and client id, secret and redirect
        // URI are ignored; the real sign-in server rejects codes it did not issue.
        boolean granted = "web_server".equals(form.get("type")) && form.get("code") != null
                || "refresh".equals(form.get("type")) && refreshTokens.remove(form.get("refresh_token"));
        if (!granted) {
            return new Object[] {400, new JSONObject().put("error", "invalid_grant")};
        }
        issued++;
        String accessToken = "access-" + issued;
        String refreshToken = "refresh-" + issued;
        accessTokens.add(accessToken);
        refreshTokens.add(refreshToken);
        return new Object[] {200, new JSONObject().put("access_token", accessToken)
                .put("refresh_token", refreshToken).put("expires_in", 1209600)};
    }
}
