// Stand-in for the product's platform: the JMS session factory service of the registry.
package com.garnolor.dqc.jms.message.client;

public interface IMessageSessionFactory {
}
