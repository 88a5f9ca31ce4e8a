// Stand-in for the product's platform (DQIT's application engine, EPP): the task executor of an application context.
package com.garnolor.epp.context;

public class EppTaskExecutor {
}
