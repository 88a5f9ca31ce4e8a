// Stand-in for the product's platform: one HTTP request with its response.
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.security.IIdentity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

public interface IWebRequest {

    enum Caching { DISABLED }

    String getMethod();

    String getPath();

    /**
     * The path the handler is mounted at.
     */
    String getPathPrefix(boolean decoded);

    /**
     * The path after the mount, "" for the mount itself.
     */
    String getPathInfo();

    InetSocketAddress getRemoteAddress();

    String getParameter(String name);

    Map<String, String[]> getParameters();

    String[] getParameterValues(String name);

    IIdentity getUserIdentity();

    String getContentType();

    InputStream getInputStream();

    OutputStream getOutputStream();

    void setResponseHeader(String name, String value);

    void setResponseStatus(int status, String message);

    void setCaching(Caching caching);
}
