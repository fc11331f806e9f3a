// Stand-in for the app's REST backend (which can't be had): a small HTTP server on this machine
// that answers the paths the @Rest interfaces in support/requests and the direct HttpClient calls
// use, with state kept in memory and read-only data from stubs/backend/seed.json.
package com.valravan.droiduk.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server: a router over the normalised path (repeated slashes joined, the /api/vN prefix
 * dropped, so v1, v2 and v3 roots reach the same handlers), one handler class per resource family.
 */
public final class Backend {

    static final ObjectMapper JSON = new ObjectMapper();

    private static Backend running;

    final Store store;
    private final HttpServer server;
    private final int port;
    private final List<Route> routes = new ArrayList<>();

    /** Starts the server on 127.0.0.1:port; a second call in the same JVM returns the running one. */
    public static synchronized Backend start(int port) {
        if (running != null) {
            return running;
        }
        try {
            running = new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not listen on port " + port, e);
        }
        return running;
    }

    /** A member who signed up earlier (a run that starts logged in needs one); returns the user id. */
    public String member(String email, String password, String firstName, String lastName) {
        synchronized (store) {
            ObjectNode user = store.newUser(email, firstName, lastName, "GB");
            store.setPassword(user.path("userId").asText(), password);
            return user.path("userId").asText();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("backend listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private Backend(int port) throws IOException {
        this.port = port;
        String seedPath = System.getProperty("backend.seed", "stubs/backend/seed.json");
        this.store = new Store(JSON.readTree(new File(seedPath)));
        AccountApi.register(this);
        CatalogApi.register(this);
        MemberApi.register(this);
        // Listens where the app's host resolves (the hosts file given to the JVM maps it here).
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("alpha.example"), port), 50);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (Backend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public int port() {
        return port;
    }

    /** The reset link last mailed to this address (the stand-in has no mail; tests read it here). */
    public String resetLinkFor(String email) {
        synchronized (store) {
            return store.resetLinks.get(email.toLowerCase());
        }
    }

    /** New terms and conditions are published now: members who agreed earlier are asked again. */
    public void termsUpdated() {
        synchronized (store) {
            ((ObjectNode) store.seed).put("termsAndConditionsUpdateDate", Store.now());
        }
    }

    // ---- routing ----

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.isEmpty() ? new String[0] : pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || parts.length != path.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            raw = raw.replaceFirst("^/api/v\\d+(/|$)", "/");
            raw = raw.replaceAll("^/|/$", "");
            String[] segs = raw.isEmpty() ? new String[0] : raw.split("/");
            for (int i = 0; i < segs.length; i++) {
                segs[i] = decode(segs[i]);
            }
            String method = ex.getRequestMethod().toUpperCase();
            boolean head = method.equals("HEAD");
            Route found = null;
            Map<String, String> vars = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                if (r.match(r.method, segs) != null) {
                    pathKnown = true;
                }
                vars = r.match(head ? "GET" : method, segs);
                if (vars != null) {
                    found = r;
                    break;
                }
            }
            if (found == null) {
                reply = pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found");
            } else {
                Call call = new Call(this, ex, vars, ex.getRequestBody().readAllBytes());
                synchronized (store) {
                    reply = found.handler.handle(call);
                }
            }
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e.getMessage()));
        }
        send(ex, reply);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        if (reply.body != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean noBody = body.length == 0 || reply.status == 204 || reply.status == 304 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(reply.status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---- one request ----

    static final class Call {
        final Backend backend;
        final Store store;
        final HttpExchange ex;
        final Map<String, String> vars;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;

        Call(Backend backend, HttpExchange ex, Map<String, String> vars, byte[] body) {
            this.backend = backend;
            this.store = backend.store;
            this.ex = ex;
            this.vars = vars;
            this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The JSON body; an empty body reads as an empty object. */
        JsonNode json() {
            if (body.length == 0) {
                return JSON.createObjectNode();
            }
            try {
                return JSON.readTree(body);
            } catch (IOException e) {
                throw new Reply.Failure(Reply.error(400, "Body is not JSON"));
            }
        }

        ObjectNode object() {
            JsonNode n = json();
            if (!n.isObject()) {
                throw new Reply.Failure(Reply.error(400, "Body is not a JSON object"));
            }
            return (ObjectNode) n;
        }

        /** A form-encoded body (the OAuth calls). */
        Map<String, String> form() {
            Map<String, String> f = new LinkedHashMap<>();
            String s = new String(body, StandardCharsets.UTF_8);
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return f;
        }

        private String bearer() {
            String a = header("Authorization");
            if (a != null && a.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return a.substring(7).trim();
            }
            return null;
        }

        /** The signed-in user's id from the bearer token; 401 without a valid one. */
        String user() {
            String token = bearer();
            String id = token == null ? null : store.tokens.get(token);
            if (id == null || !store.users.containsKey(id)) {
                throw new Reply.Failure(Reply.error(401, "A valid access token is required"));
            }
            return id;
        }

        /** The signed-in user, or null for an app-only (Basic) call. */
        String userOrNull() {
            String token = bearer();
            return token == null ? null : store.tokens.get(token);
        }

        /** Any caller of the app: a valid bearer token or the app's Basic key and secret; 401 otherwise. */
        void app() {
            if (userOrNull() != null) {
                return;
            }
            String a = header("Authorization");
            if (a != null && a.regionMatches(true, 0, "Basic ", 0, 6)) {
                String pair;
                try {
                    pair = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    pair = "";
                }
                int colon = pair.indexOf(':');
                if (colon > 0 && store.clientSecret(pair.substring(0, colon)) != null
                        && store.clientSecret(pair.substring(0, colon)).equals(pair.substring(colon + 1))) {
                    return;
                }
            }
            throw new Reply.Failure(Reply.error(401, "Unauthorised"));
        }

        /** The base URL the caller used (for links to this server). */
        String base() {
            String host = header("Host");
            return "http://" + (host == null ? "127.0.0.1:" + backend.port : host);
        }
    }

    // ---- one answer ----

    static final class Reply {
        final int status;
        byte[] body;
        String contentType = "application/json;charset=UTF-8";
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status) {
            this.status = status;
        }

        static Reply json(int status, Object value) {
            Reply r = new Reply(status);
            try {
                r.body = JSON.writeValueAsBytes(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return r;
        }

        static Reply ok(Object value) {
            return json(200, value);
        }

        static Reply empty(int status) {
            return new Reply(status);
        }

        static Reply text(int status, String contentType, String text) {
            Reply r = new Reply(status);
            r.contentType = contentType;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        /** An ErrorResponse body: {"message": ...}. */
        static Reply error(int status, String message) {
            ObjectNode n = JSON.createObjectNode();
            n.put("message", message);
            return json(status, n);
        }

        static Reply redirect(String location) {
            Reply r = new Reply(302);
            r.headers.put("Location", location);
            return r;
        }

        static final class Failure extends RuntimeException {
            final Reply reply;

            Failure(Reply reply) {
                super(null, null, false, false);
                this.reply = reply;
            }
        }

        static Failure fail(int status, String message) {
            return new Failure(error(status, message));
        }
    }
}
