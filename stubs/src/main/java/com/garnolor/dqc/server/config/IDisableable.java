// Stand-in for the product's platform: a configuration part that can be switched off.
package com.garnolor.dqc.server.config;

public interface IDisableable {

    boolean isDisabled();
}
