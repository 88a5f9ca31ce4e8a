package com.garnolor.server.component.hadoop;

import com.garnolor.dqc.web.IWebRequestHandler;

/**
 * Interface for a remote access service instance.
 *
 */
public interface IHadoopServiceInstance extends IWebRequestHandler {

    /**
     * Called to release resources used by the service.
     */
    public void dispose();

}
