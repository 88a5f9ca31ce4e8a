// Stand-in for the product's platform: the stand-in server's HTTP dispatcher, serving on the JDK's
// HttpServer. The longest mounted path that matches a request wins.
package com.garnolor.dqc.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class HttpDispatcher implements IHttpDispatcher {

    private final Map<String, Mount> mounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    /**
     * @param host the address to listen on, null for the loopback address
     */
    public HttpDispatcher(String host, int port) throws IOException {
        InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void close() {
        server.stop(0);
    }

    @Override
    public void addHandler(String path, boolean prefix, IWebRequestHandler handler, String listeners) {
        mounts.put(path, new Mount(prefix, handler));
    }

    @Override
    public void removeHandler(String path, String listeners) {
        mounts.remove(path);
    }

    @Override
    public IListenerProxy createListenerProxy(String listeners) {
        return (path, prefix, handler) -> addHandler(path, prefix, handler, listeners);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String mountPath = null;
        Mount mount = null;
        for (Map.Entry<String, Mount> entry : mounts.entrySet()) {
            String candidate = entry.getKey();
            boolean matches = path.equals(candidate)
                    || (entry.getValue().prefix && path.startsWith(candidate.endsWith("/") ? candidate : candidate + "/"));
            if (matches && (mountPath == null || candidate.length() > mountPath.length())) {
                mountPath = candidate;
                mount = entry.getValue();
            }
        }
        WebRequest request = new WebRequest(exchange, mountPath);
        int status;
        byte[] body;
        try {
            if (mount != null && mount.handler.handleRequest(request)) {
                status = request.getStatus();
                body = request.getBody();
            } else {
                status = 404;
                body = ("No handler for " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Mount {
        private final boolean prefix;
        private final IWebRequestHandler handler;

        private Mount(boolean prefix, IWebRequestHandler handler) {
            this.prefix = prefix;
            this.handler = handler;
        }
    }
}
