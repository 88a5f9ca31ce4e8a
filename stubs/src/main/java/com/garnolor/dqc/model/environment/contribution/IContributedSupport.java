// Stand-in for the product's platform: a support object contributed to the runtime configuration.
package com.garnolor.dqc.model.environment.contribution;

public interface IContributedSupport {

    Class<? extends IContributedSupport> getType();

    <T> T adaptTo(Class<T> type);
}
