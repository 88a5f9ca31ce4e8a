// Stand-in for the product's platform (DQIT's application engine, EPP): the response written by the engine's endpoints.
package com.garnolor.epp.internal.importer;

import java.io.IOException;
import java.io.OutputStream;

public interface IEppCoreResponse {

    void setContentType(String contentType);

    void disableCache();

    OutputStream getOutputStream() throws IOException;

    void safeClose() throws IOException;
}
