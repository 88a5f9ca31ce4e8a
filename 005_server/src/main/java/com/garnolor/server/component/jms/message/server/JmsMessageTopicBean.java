package com.garnolor.server.component.jms.message.server;

/**
 * A topic to create on the broker.
 */
public class JmsMessageTopicBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
