// Stand-in for the product's platform: JSON text output, handing on to Gson.
package com.garnolor.dqc.io.json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class JsonBridge {

    private JsonBridge() {
    }

    public static String toString(JsonElement root, boolean pretty) {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        if (pretty) {
            builder.setPrettyPrinting();
        }
        return builder.create().toJson(root);
    }
}
