// Stand-in for the product's platform (DQIT's application engine, EPP): the data provider of an instance context.
package com.garnolor.epp.context;

public class EppDataProvider {
}
