// Stand-in for the product's platform: the server's registry of services, one per type.
package com.garnolor.dqc.commons.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public <T> T findService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    public void removeService(Class<?> type) {
        services.remove(type);
    }
}
