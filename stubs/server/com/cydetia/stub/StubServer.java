package com.cydetia.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own server (server_host, http://127.0.0.1:18086/): a small HTTP server on
 * the JDK's com.sun.net.httpserver, one per JVM. Each route maps a path to a handler that gets the
 * request's parameters (query and URL-encoded form body merged) and returns the answer, which is
 * sent as JSON (a String as it is). The handlers work on {@link State}, seeded from
 * stubs/server/seed.json; a {@link Failure} becomes {"errorCode", "errorMsg"} with its HTTP status.
 * Requests are handled one at a time.
 */
public class StubServer {

    public interface Route {
        Object handle(Map<String, String> params);
    }

    /** An error answer: HTTP status, the app's error code and message. */
    public static class Failure extends RuntimeException {
        public final int status;
        public final int errorCode;

        public Failure(int status, int errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    /** A request as received. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static StubServer instance;

    public static final Gson GSON = new Gson();

    private static final String KEY = "com.cydetia.stub.http";
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    /** The current state; reset() replaces it. */
    public volatile State state;

    /** Every request answered since start or reset, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running in this class
     * loader. Each Robolectric sandbox loads this class anew: a server that another sandbox left
     * on the port (kept as a system property, a JDK type) is stopped first.
     */
    public static synchronized StubServer start(int port) {
        if (instance == null || System.getProperties().get(KEY) != instance.http) {
            instance = new StubServer(port);
        }
        return instance;
    }

    private StubServer(int port) {
        state = State.load();
        Object other = System.getProperties().get(KEY);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        BaseRoutes.register(this);
        AppRoutes.register(this);
        GroupsRoutes.register(this);
        ShareRoutes.register(this);
        WebRoutes.register(this);
        FeedRoutes.register(this);
        PortalRoutes.register(this);
        http.start();
        System.getProperties().put(KEY, http);
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            instance = null;
        }
    }

    /** Reloads the seed, dropping every change and the recorded calls. */
    public synchronized void reset() {
        state = State.load();
        calls.clear();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers (or replaces) the handler of a path such as "mobile/synch/basic". */
    public StubServer route(String path, Route route) {
        routes.put(trim(path), route);
        return this;
    }

    /**
     * The signed-in account of a request, by its access_token: 1001 without one, 1003 when it is
     * unknown or has expired.
     */
    public State.Account account(Map<String, String> params) {
        String token = params.get("access_token");
        if (token == null || token.isEmpty()) {
            throw new Failure(401, 1001, "Access token缺失");
        }
        State.Token t = state.tokens.get(token);
        if (t == null || System.currentTimeMillis() > t.expiresAt) {
            throw new Failure(401, 1003, "登录已过期，请重新登录");
        }
        return state.accountById(t.personID);
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = trim(ex.getRequestURI().getPath());
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] in = ex.getRequestBody().readAllBytes();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(new String(in, StandardCharsets.UTF_8), params);
        }
        int status = 200;
        Object body;
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Failure(404, 0, "no route " + path);
            }
            body = route.handle(params);
        } catch (Failure f) {
            status = f.status;
            body = error(f.errorCode, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error(0, String.valueOf(e));
        }
        // recorded once answered, so a test that sees the call may change the state behind it
        calls.add(new Call(path, params));
        // a byte[] answer is an image (PNG), sent as it is
        byte[] out = body instanceof byte[] ? (byte[]) body : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png"
                : body instanceof String && ((String) body).startsWith("<!DOCTYPE html") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (code != 0) {
            m.put("errorCode", code);
        }
        m.put("errorMsg", message);
        return m;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
