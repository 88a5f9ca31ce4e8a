// Stand-in for the product's platform (DQIT's application engine, EPP): the context of one run inside an application context.
package com.garnolor.epp.context;

public class EppInstanceContext {

    private final EppDataProvider dataProvider = new EppDataProvider();

    public EppDataProvider getDataProvider() {
        return dataProvider;
    }

    public void dispose() {
        // nothing held
    }
}
