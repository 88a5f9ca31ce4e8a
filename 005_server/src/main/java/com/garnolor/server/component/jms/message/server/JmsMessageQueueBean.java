package com.garnolor.server.component.jms.message.server;

/**
 * A queue to create on the broker.
 */
public class JmsMessageQueueBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
