// Stand-in for the product's platform (DQIT's application engine, EPP): the metadata endpoint. GET and POST answer with JSON
// describing the request: path-info type, context path, user, local-host flag and parameters.
package com.garnolor.epp.internal.importer;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class AbstractMetadataStreamEndPoint {

    public AbstractMetadataStreamEndPoint(boolean remote, boolean local) {
    }

    public void doGet(IEppCoreRequest request, IEppCoreResponse response) throws IOException {
        writeRequestInfo(request, response);
    }

    public void doPost(IEppCoreRequest request, IEppCoreResponse response) throws IOException {
        writeRequestInfo(request, response);
    }

    static void writeRequestInfo(IEppCoreRequest request, IEppCoreResponse response) throws IOException {
        JsonWriter writer = startJson(response);
        writer.name("pathInfo").value(request.getPathInfo().name());
        writer.name("contextPath").value(request.getContextPath());
        writer.name("user").value(request.getUserName());
        writer.name("localHost").value(request.isLocalHostRequest());
        writer.name("parameters").beginObject();
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
            writer.name(parameter.getKey()).beginArray();
            for (String value : parameter.getValue()) {
                writer.value(value);
            }
            writer.endArray();
        }
        writer.endObject();
        endJson(writer, response);
    }

    static JsonWriter startJson(IEppCoreResponse response) throws IOException {
        response.setContentType("application/json");
        response.disableCache();
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8));
        writer.beginObject();
        return writer;
    }

    static void endJson(JsonWriter writer, IEppCoreResponse response) throws IOException {
        writer.endObject();
        writer.flush();
        response.safeClose();
    }
}
