// Stand-in for the product's platform: the dispatcher seen through a set of listeners.
package com.garnolor.dqc.web;

public interface IListenerProxy {

    void addHandler(String path, boolean prefix, IWebRequestHandler handler);
}
