/*
 * Maps the importer's response calls onto the same web request object that carries the request.
 * Headers and caching are set on it, and its output stream is handed out.
 */
package com.garnolor.server.component.dqit.handlers;

import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.epp.internal.importer.IEppCoreResponse;

import java.io.IOException;
import java.io.OutputStream;

public class ResponseAdapter implements IEppCoreResponse {

    private final IWebRequest request;

    public ResponseAdapter(IWebRequest request) {
        this.request = request;
    }

    @Override
    public void setContentType(String contentType) {
        this.request.setResponseHeader("Content-Type", contentType);
    }

    @Override
    public void disableCache() {
        this.request.setCaching(IWebRequest.Caching.DISABLED);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.request.getOutputStream();
    }

    @Override
    public void safeClose() throws IOException {
        // Fetches the stream again instead of holding one from getOutputStream, so it closes
        // whatever stream the request returns at this point.
        FsUtil.safeClose(this.request.getOutputStream());
    }

}
