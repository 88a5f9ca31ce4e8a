// Stand-in for the product's platform: the stand-in server's registry of contributed supports.
package com.garnolor.dqc.model.environment.contribution;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContributedSupportRegistry implements IContributedSupportRegistry {

    private final Map<Class<?>, Object> supports = new ConcurrentHashMap<>();

    public void register(Class<?> type, Object support) {
        supports.put(type, support);
    }

    @Override
    public <T> T getSupport(Class<T> type) {
        return type.cast(supports.get(type));
    }
}
