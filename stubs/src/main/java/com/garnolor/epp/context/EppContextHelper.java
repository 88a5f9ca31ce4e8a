// Stand-in for the product's platform (DQIT's application engine, EPP): holds the server registry for the engine.
package com.garnolor.epp.context;

import com.garnolor.dqc.commons.registry.ServiceRegistry;

public class EppContextHelper {

    private static volatile ServiceRegistry registry;

    private EppContextHelper() {
    }

    public static void setRegistry(ServiceRegistry serviceRegistry) {
        registry = serviceRegistry;
    }
}
