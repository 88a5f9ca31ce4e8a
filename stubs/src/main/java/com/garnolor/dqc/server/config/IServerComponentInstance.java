// Stand-in for the product's platform: a running server component.
package com.garnolor.dqc.server.config;

public interface IServerComponentInstance {

    void start() throws Exception;

    void stop() throws Exception;
}
