// Stand-in for the product's platform (DQIT's application engine, EPP): the application context service.
package com.garnolor.epp.context;

public interface IEppApplicationContext {
}
