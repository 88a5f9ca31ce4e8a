// Stand-in for the product's platform: a handler mounted on the HTTP dispatcher.
package com.garnolor.dqc.web;

public interface IWebRequestHandler {

    /**
     * @return false when the request is not handled (answered with 404)
     */
    boolean handleRequest(IWebRequest request) throws Exception;
}
