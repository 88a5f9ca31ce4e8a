// Stand-in for the product's platform: where the server finds the contributed supports.
package com.garnolor.dqc.model.environment.contribution;

public interface IContributedSupportRegistry {

    <T> T getSupport(Class<T> type);
}
