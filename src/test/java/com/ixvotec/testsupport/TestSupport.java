package com.ixvotec.testsupport;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/** Set-up shared by the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** An HTTP server on the loopback address that answers each path with its body (404 for others). */
    public static HttpServer serve(final Map<String, byte[]> bodies) throws IOException {
        return serve(exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // The request body is read fully before replying, whatever the path.
            exchange.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
    }

    /** An HTTP server on the loopback address that answers every path through handler. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** The url of path on that server. */
    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
