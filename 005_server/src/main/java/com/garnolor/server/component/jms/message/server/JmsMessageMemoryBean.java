/*
 * Carries the broker's three usage limits: memory, persistent store and temporary storage. Each
 * getter is marked required with a lower bound of 1. JmsMessageServerComponentInstance.start()
 * multiplies each value by 1024*1024 before passing it to ActiveMQ.
 */
package com.garnolor.server.component.jms.message.server;

import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.annotations.Required;

public class JmsMessageMemoryBean {

	/** Limit in megabytes */
	private int memoryUsage;
	/** Limit in megabytes */
	private int storeUsage;
	/** Limit in megabytes */
	private int tempUsage;

	/**
	 * For example, a value of 64 becomes a limit of 67108864 bytes on the broker's MemoryUsage.
	 */
	@Required
	@Range(lowerBound=1)
	public int getMemoryUsage() {
		return memoryUsage;
	}

	public void setMemoryUsage(int memoryUsage) {
		this.memoryUsage = memoryUsage;
	}

	@Required
	@Range(lowerBound=1)
	public int getStoreUsage() {
		return storeUsage;
	}

	public void setStoreUsage(int storeUsage) {
		this.storeUsage = storeUsage;
	}

	@Required
	@Range(lowerBound=1)
	public int getTempUsage() {
		return tempUsage;
	}

	public void setTempUsage(int tempUsage) {
		this.tempUsage = tempUsage;
	}

}
