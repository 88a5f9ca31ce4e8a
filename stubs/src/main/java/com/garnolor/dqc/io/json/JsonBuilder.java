// Stand-in for the product's platform: a JSON object builder, handing on to Gson's tree.
package com.garnolor.dqc.io.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.Deque;

public class JsonBuilder {

    private final Deque<JsonObject> open = new ArrayDeque<>();
    private JsonObject root;

    public JsonBuilder startObject() {
        return startObject(null);
    }

    /**
     * Starts the root object, or a named member of the object that is open.
     */
    public JsonBuilder startObject(String name) {
        JsonObject object = new JsonObject();
        if (open.isEmpty()) {
            root = object;
        } else {
            open.peek().add(name, object);
        }
        open.push(object);
        return this;
    }

    public JsonBuilder field(String name, String value) {
        open.peek().addProperty(name, value);
        return this;
    }

    public JsonBuilder field(String name, Boolean value) {
        open.peek().addProperty(name, value);
        return this;
    }

    public JsonBuilder field(String name, Integer value) {
        open.peek().addProperty(name, value);
        return this;
    }

    public JsonBuilder endObject() {
        open.pop();
        return this;
    }

    public void close() {
        if (!open.isEmpty()) {
            throw new IllegalStateException("JSON object not ended");
        }
    }

    public JsonElement getRoot() {
        return root;
    }
}
