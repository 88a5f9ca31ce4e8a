package com.garnolor.server.component.hadoop;

import com.garnolor.dqc.web.IWebRequest;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Helpers shared by the remote access service instances.
 */
public class HadoopServiceUtil {

    private HadoopServiceUtil() {
    }

    /**
     * Removes one leading slash; null gives "", so "/database" and "database" both give "database".
     */
    public static String nullAwareRemoveStartingSlash(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Writes the JSON text as the UTF-8 response body.
     */
    public static void writeJsonResponse(IWebRequest request, String json) throws IOException {
        request.setResponseHeader("Content-Type", "application/json; charset=UTF-8");
        request.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Answers the availability check of a service.
     */
    public static void writeServiceAvailable(IWebRequest request) throws IOException {
        writeJsonResponse(request, "{\"available\":true}");
    }

    /**
     * Writes the member only when the value is not null; returns the writer for chaining.
     */
    public static JsonWriter writeNonNullValue(JsonWriter writer, String name, String value) throws IOException {
        if (value != null) {
            writer.name(name).value(value);
        }
        return writer;
    }
}
