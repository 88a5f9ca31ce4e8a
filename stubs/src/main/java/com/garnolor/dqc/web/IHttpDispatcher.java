// Stand-in for the product's platform: the server's HTTP dispatcher.
package com.garnolor.dqc.web;

public interface IHttpDispatcher {

    void addHandler(String path, boolean prefix, IWebRequestHandler handler, String listeners);

    void removeHandler(String path, String listeners);

    IListenerProxy createListenerProxy(String listeners);
}
