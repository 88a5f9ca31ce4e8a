// Stand-in for the product's platform: a request of the stand-in HTTP dispatcher. The body is
// buffered until the handler returns. The user of a Basic Authorization header is taken as the
// identity without any check; without one the identity is "anonymous".
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.security.IIdentity;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebRequest implements IWebRequest {

    private final HttpExchange exchange;
    private final String mountPath;
    private final Map<String, List<String>> parameters = new LinkedHashMap<>();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private int status = 200;
    private String statusMessage;

    public WebRequest(HttpExchange exchange, String mountPath) {
        this.exchange = exchange;
        this.mountPath = mountPath;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                parameters.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    int getStatus() {
        return status;
    }

    /**
     * An error status without a body is answered with its message.
     */
    byte[] getBody() {
        if (body.size() == 0 && status >= 400 && statusMessage != null) {
            return statusMessage.getBytes(StandardCharsets.UTF_8);
        }
        return body.toByteArray();
    }

    @Override
    public String getMethod() {
        return exchange.getRequestMethod();
    }

    @Override
    public String getPath() {
        return exchange.getRequestURI().getPath();
    }

    @Override
    public String getPathPrefix(boolean decoded) {
        return mountPath;
    }

    @Override
    public String getPathInfo() {
        return getPath().substring(mountPath.length());
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return exchange.getRemoteAddress();
    }

    @Override
    public String getParameter(String name) {
        List<String> values = parameters.get(name);
        return values == null ? null : values.get(0);
    }

    @Override
    public Map<String, String[]> getParameters() {
        Map<String, String[]> out = new LinkedHashMap<>();
        for (String name : parameters.keySet()) {
            out.put(name, getParameterValues(name));
        }
        return out;
    }

    @Override
    public String[] getParameterValues(String name) {
        List<String> values = parameters.get(name);
        return values == null ? null : values.toArray(new String[0]);
    }

    @Override
    public IIdentity getUserIdentity() {
        String name = "anonymous";
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            name = credentials.split(":", 2)[0];
        }
        final String user = name;
        return () -> user;
    }

    @Override
    public String getContentType() {
        return exchange.getRequestHeaders().getFirst("Content-Type");
    }

    @Override
    public InputStream getInputStream() {
        return exchange.getRequestBody();
    }

    @Override
    public OutputStream getOutputStream() {
        return body;
    }

    @Override
    public void setResponseHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    @Override
    public void setResponseStatus(int status, String message) {
        this.status = status;
        this.statusMessage = message;
    }

    @Override
    public void setCaching(Caching caching) {
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
    }
}
