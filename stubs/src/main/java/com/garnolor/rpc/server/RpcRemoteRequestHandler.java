// Stand-in for the product's platform (RPC): the HTTP side of a remote interface. It takes POST
// requests and hands each to the Java handler it creates once, on the first request.
package com.garnolor.rpc.server;

import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;

public abstract class RpcRemoteRequestHandler<T> implements IWebRequestHandler {

    private final Class<T> interfaceClass;
    private RpcJavaRequestHandler<T> handler;

    public RpcRemoteRequestHandler(Class<T> interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    protected abstract RpcJavaRequestHandler<T> createHandler(Class<T> interfaceClass);

    @Override
    public boolean handleRequest(IWebRequest request) throws Exception {
        if (!"POST".equals(request.getMethod())) {
            return false;
        }
        synchronized (this) {
            if (handler == null) {
                handler = createHandler(interfaceClass);
            }
        }
        handler.handle(request);
        return true;
    }
}
