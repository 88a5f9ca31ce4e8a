/*
 * Presents a server web request through the importer's request interface, mostly by forwarding
 * calls to the wrapped request. The base path given by the handler sets the context path. If the
 * request path starts with that base, the base is the context path; otherwise the request's own
 * path prefix is used.
 */
package com.garnolor.server.component.dqit.handlers;

import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.epp.internal.importer.IEppCoreRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class RequestAdapter implements IEppCoreRequest {

    private final String contextPath;

    private final IWebRequest request;

    public RequestAdapter(String contextPath, IWebRequest request) {
        this.contextPath = contextPath;
        this.request = request;
    }

    @Override
    public CharSequence getServletPath() {
        return "";
    }

    private String getPathInfo(IWebRequest request) {
        String path = request.getPath();
        if (path.startsWith(contextPath)) {
            return path.substring(contextPath.length());
        } else {
            String pathPrefix = request.getPathPrefix(false);
            return path.substring(pathPrefix.length());
        }
    }

    @Override
    public IEppCoreRequest.PathInfoType getPathInfo() {
        // Only an exact path info of "/remote", "/local" or "/status" maps to a named type. Null,
        // a trailing slash such as "/remote/", or any other value gives UNKNOWN.
        String pathInfo = request.getPathInfo();
        if (pathInfo != null) {
            switch (pathInfo) {
                case "/remote":
                    return IEppCoreRequest.PathInfoType.REMOTE;
                case "/local":
                    return IEppCoreRequest.PathInfoType.LOCAL;
                case "/status":
                    return IEppCoreRequest.PathInfoType.STATUS;
            }
        }
        return IEppCoreRequest.PathInfoType.UNKNOWN;
    }

    @Override
    public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
        // NOTE: not sure what to do here
    }

    @Override
    public boolean isLocalHostRequest() {
        return isLoopback(this.request.getRemoteAddress());
    }

    /**
     * The remote address arrives as a plain Object, so each form it may take is checked. A socket
     * address with no resolved address counts as not local. A string is resolved by name, and an
     * unknown host or any other type gives false.
     */
    private static boolean isLoopback(Object address) {
        if (address instanceof InetSocketAddress) {
            InetAddress inet = ((InetSocketAddress) address).getAddress();
            return inet != null && inet.isLoopbackAddress();
        }
        if (address instanceof InetAddress) {
            return ((InetAddress) address).isLoopbackAddress();
        }
        if (address instanceof String) {
            try {
                return InetAddress.getByName((String) address).isLoopbackAddress();
            } catch (UnknownHostException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public String getRemoteAddr() {
        return this.request.getRemoteAddress().toString();
    }

    @Override
    public String getParameter(String name) {
        return this.request.getParameter(name);
    }

    @Override
    public String getUserName() {
        return this.request.getUserIdentity().getName();
    }

    @Override
    public String getContentType() {
        return this.request.getContentType().toString();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.request.getInputStream();
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // Builds a new map on each call, filling each key from getParameters with all of its
        // values from getParameterValues.
        Map<String, String[]> parameterMap = new HashMap<>();
        for (String par : this.request.getParameters().keySet()) {
            parameterMap.put(par, this.request.getParameterValues(par));
        }
        return parameterMap;
    }

    @Override
    public String getContextPath() {
        String path = this.request.getPath();
        // For example, with base "/api/dqit", a request to "/api/dqit/remote" yields "/api/dqit".
        // A path outside the base falls back to getPathPrefix(false).
        if (path.startsWith(contextPath)) {
            return contextPath;
        } else {
            return request.getPathPrefix(false);
        }
    }

}
