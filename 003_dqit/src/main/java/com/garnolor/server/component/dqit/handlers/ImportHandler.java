/*
 * Serves importer requests by wrapping the server's web request in the importer's request and
 * response interfaces and passing GET and POST to an endpoint. The endpoint's abstract hooks are
 * filled in here. Each run gets a fresh instance context from the application context, which is
 * disposed afterwards, and errors are logged at fatal level.
 */
package com.garnolor.server.component.dqit.handlers;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.epp.context.EppApplicationContext;
import com.garnolor.epp.context.EppInstanceContext;
import com.garnolor.epp.internal.importer.AbstractImporterStreamEndPoint;
import com.garnolor.epp.internal.importer.IEppCoreRequest;
import com.garnolor.epp.internal.importer.IEppCoreResponse;

public class ImportHandler implements IWebRequestHandler {

    private final EppApplicationContext context;

    private final ILogger logger;

    private final String contextPath;

    private final AbstractImporterStreamEndPoint delegate;

    public ImportHandler(EppApplicationContext context, ILogger logger, String contextPath) {
        this.context = context;
        this.logger = logger;
        this.contextPath = contextPath;
        // One endpoint is built per handler and reused for every request; only the two adapters
        // are created per call.
        this.delegate = new EppContextImporterStreamEndPoint(context, logger);
    }

    @Override
    public boolean handleRequest(IWebRequest request) throws Exception {
        IEppCoreRequest req = new RequestAdapter(contextPath, request);
        IEppCoreResponse resp = new ResponseAdapter(request);

        // Any other HTTP method returns false, leaving the request unhandled here.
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

    private static class EppContextImporterStreamEndPoint extends AbstractImporterStreamEndPoint {

        private final EppApplicationContext context;

        private final ILogger logger;

        public EppContextImporterStreamEndPoint(EppApplicationContext context, ILogger logger) {
            this.context = context;
            this.logger = logger;
        }

        @Override
        protected long runWithEppContext(RunWithEppContext run) throws Exception {
            // A new instance context per run gives each run its own data provider. The finally
            // block disposes it even when the run throws, and the long result is passed straight
            // back.
            EppInstanceContext iCtx = this.context.createInstanceContext();
            try {
                return run.run(this.context.getTaskExecutor(), iCtx.getDataProvider(), this.context.getAuthManager());
            } finally {
                iCtx.dispose();
            }
        }

        @Override
        protected void log(String msg, Throwable e) {
            this.logger.fatal(msg, e);
        }

        @Override
        protected String getNotProcessedParameterPrefix() {
            return null;
        }
    }

}
