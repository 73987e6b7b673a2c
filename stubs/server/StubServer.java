/*
 * Stand-in server program (not the real backends): one HTTP server on this machine that plays the servers the SDKs
 * talk to. `main` registers each SDK's backend routes (see the *Backend classes beside this file); every request is
 * recorded, so a run can show what the SDKs sent. Start it alone with
 * `mvn -q compile exec:java -Dexec.mainClass=server.StubServer` (see the README), or in a test with
 * `StubServer.start(0)` and the routes of the backends it needs (e.g. `EvrovelBackend.register(stub)`).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** What a route answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** Adds a response header. */
        public Response withHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Response json(String json) {
            return new Response(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Request, Response>> routes = new LinkedHashMap<>();
    private final List<Request> received = new ArrayList<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with no routes yet: an unrouted path answers 200. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        stub.server.createContext("/", stub::handle);
        // Requests are answered side by side, as a real server does, so a slow answer holds up no other request.
        stub.server.setExecutor(Executors.newCachedThreadPool());
        stub.server.start();
        return stub;
    }

    /** Answers requests whose path starts with prefix; the longest matching prefix wins. */
    public synchronized StubServer route(String prefix, Function<Request, Response> handler) {
        routes.put(prefix, handler);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers,
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Function<Request, Response> handler = null;
        synchronized (this) {
            received.add(request);
            String best = null;
            for (String prefix : routes.keySet()) {
                if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best != null) {
                handler = routes.get(best);
            }
        }
        System.out.println("[stub server] " + request);
        Response response = handler == null ? new Response(200, "text/plain", new byte[0]) : handler.apply(request);
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean empty = response.body.length == 0 || response.status == 204;
        exchange.sendResponseHeaders(response.status, empty ? -1 : response.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    /** Runs the stand-in server until stopped: port from the first argument, 8089 by default. */
    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        // Each backend adds its routes here.
        // part: evrovel
        EvrovelBackend.register(stub);
        // part: adn
        AdnBackend.register(stub);
        // part: wave
        WaveBackend.register(stub);
        System.out.println("[stub server] listening on " + stub.baseUrl());
        Thread.currentThread().join();
    }
}
