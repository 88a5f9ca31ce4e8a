/*
 * Holds the JMS queue and topic definitions for one destination group of the embedded message
 * server. JmsMessageServerComponentInstance.start() reads both arrays and turns every entry into a
 * broker destination.
 */
package com.garnolor.server.component.jms.message.server;

public class JmsMessageDestinationBean {

	/**
	 * Defaults are empty arrays, so the loops in start() run zero times when no queues or topics
	 * are configured.
	 */
	private JmsMessageQueueBean[] queues = new JmsMessageQueueBean[0];
	private JmsMessageTopicBean[] topics = new JmsMessageTopicBean[0];

	

	public JmsMessageQueueBean[] getQueues() {
		return queues;
	}

	
	public void setQueues(JmsMessageQueueBean[] queues) {
		this.queues = queues;
	}

	
	public JmsMessageTopicBean[] getTopics() {
		return topics;
	}

	
	public void setTopics(JmsMessageTopicBean[] topics) {
		this.topics = topics;
	}

}
