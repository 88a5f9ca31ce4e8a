/*
 * Serves metadata requests by wrapping the web request in the same adapters the importer uses and
 * forwarding GET and POST to a metadata endpoint; other methods return false. Of the constructor
 * arguments, only the base path is kept.
 */
package com.garnolor.server.component.dqit.handlers;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.epp.context.EppApplicationContext;
import com.garnolor.epp.internal.importer.AbstractMetadataStreamEndPoint;
import com.garnolor.epp.internal.importer.IEppCoreRequest;
import com.garnolor.epp.internal.importer.IEppCoreResponse;

public class MetadataHandler implements IWebRequestHandler {

    private final String contextPath;

    /**
     * The endpoint is an empty anonymous subclass built with the fixed flags true and false, one
     * per handler instance.
     */
    private AbstractMetadataStreamEndPoint delegate = new AbstractMetadataStreamEndPoint(true, false) {};

    public MetadataHandler(EppApplicationContext context, ILogger logger, String contextPath) {
        this.contextPath = contextPath;
    }

    @Override
    public boolean handleRequest(IWebRequest request) throws Exception {
        IEppCoreRequest req = new RequestAdapter(contextPath, request);
        IEppCoreResponse resp = new ResponseAdapter(request);

        switch (request.getMethod()) {
            case "GET":
                delegate.doGet(req, resp);
                return true;
            case "POST":
                delegate.doPost(req, resp);
                return true;
            default:
                return false;
        }
    }

}
