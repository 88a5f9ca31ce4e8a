// Stand-in for the product's platform (RPC): calls a method of the remote interface. The request
// body is JSON {"method": NAME, "args": [...]}; the method is the one of that name and argument
// count, each argument converted by Gson to its parameter type (a JSON array fills a String...).
// The answer is {"result": ...}. An exception of the method answers 403 when isSecurityException
// says so, else 500.
package com.garnolor.rpc.server;

import com.garnolor.dqc.web.IWebRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public abstract class RpcJavaRequestHandler<T> {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Class<T> interfaceClass;

    public RpcJavaRequestHandler(Class<T> interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    protected abstract T createServiceInterface(IWebRequest request);

    protected abstract boolean isSecurityException(Throwable t);

    void handle(IWebRequest request) throws Exception {
        JsonObject call = JsonParser.parseReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        String name = call.get("method").getAsString();
        JsonArray args = call.has("args") ? call.getAsJsonArray("args") : new JsonArray();
        Method method = findMethod(name, args.size());
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = GSON.fromJson(args.get(i), method.getGenericParameterTypes()[i]);
        }
        Object result;
        try {
            result = method.invoke(createServiceInterface(request), values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            request.setResponseStatus(isSecurityException(cause) ? 403 : 500, String.valueOf(cause.getMessage()));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("result", GSON.toJsonTree(result));
        request.setResponseHeader("Content-Type", "application/json");
        request.getOutputStream().write(GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Method findMethod(String name, int argumentCount) {
        for (Method method : interfaceClass.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("No method " + name + " with " + argumentCount + " arguments in " + interfaceClass.getSimpleName());
    }
}
