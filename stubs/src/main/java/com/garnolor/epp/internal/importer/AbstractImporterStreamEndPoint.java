// Stand-in for the product's platform (DQIT's application engine, EPP): the importer endpoint. GET answers as the metadata endpoint
// does; POST reads the body inside runWithEppContext and answers with the number of lines read.
// A failed import is logged and answered with an error.
package com.garnolor.epp.internal.importer;

import com.garnolor.epp.context.EppAuthManager;
import com.garnolor.epp.context.EppDataProvider;
import com.garnolor.epp.context.EppTaskExecutor;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class AbstractImporterStreamEndPoint {

    public interface RunWithEppContext {
        long run(EppTaskExecutor executor, EppDataProvider dataProvider, EppAuthManager authManager) throws Exception;
    }

    protected abstract long runWithEppContext(RunWithEppContext run) throws Exception;

    protected abstract void log(String message, Throwable e);

    protected abstract String getNotProcessedParameterPrefix();

    public void doGet(IEppCoreRequest request, IEppCoreResponse response) throws IOException {
        AbstractMetadataStreamEndPoint.writeRequestInfo(request, response);
    }

    public void doPost(IEppCoreRequest request, IEppCoreResponse response) throws IOException {
        long lines;
        try {
            lines = runWithEppContext((executor, dataProvider, authManager) -> {
                BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8));
                return reader.lines().count();
            });
        } catch (Exception e) {
            log("Import failed: " + e.getMessage(), e);
            throw new IOException("Import failed: " + e.getMessage(), e);
        }
        JsonWriter writer = AbstractMetadataStreamEndPoint.startJson(response);
        writer.name("linesRead").value(lines);
        AbstractMetadataStreamEndPoint.endJson(writer, response);
    }
}
