// Stand-in for the product's platform (DQIT's application engine, EPP): the request seen by the engine's endpoints.
package com.garnolor.epp.internal.importer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public interface IEppCoreRequest {

    enum PathInfoType { REMOTE, LOCAL, STATUS, UNKNOWN }

    CharSequence getServletPath();

    PathInfoType getPathInfo();

    void setCharacterEncoding(String encoding) throws UnsupportedEncodingException;

    boolean isLocalHostRequest();

    String getRemoteAddr();

    String getParameter(String name);

    String getUserName();

    String getContentType();

    InputStream getInputStream() throws IOException;

    Map<String, String[]> getParameterMap();

    String getContextPath();
}
