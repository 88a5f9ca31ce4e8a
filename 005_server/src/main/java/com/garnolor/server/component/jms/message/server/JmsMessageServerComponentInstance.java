/*
 * Runs an embedded ActiveMQ broker built from a JmsMessageServerComponent configuration bean. The
 * constructor only stores the server config and the bean. start() sets the broker name, data
 * directory, connector, optional JMX port, usage limits and predeclared destinations, then starts
 * the broker. stop() removes the IMessageSessionFactory service from the registry and then stops
 * the broker, so start() must have run first.
 */
package com.garnolor.server.component.jms.message.server;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.jms.message.client.IMessageSessionFactory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.jmx.ManagementContext;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.usage.MemoryUsage;
import org.apache.activemq.usage.StoreUsage;
import org.apache.activemq.usage.SystemUsage;
import org.apache.activemq.usage.TempUsage;

public class JmsMessageServerComponentInstance extends BaseServerComponentInstance {

	/**
	 * A new instance is created on each start(), and stop() uses whichever one was last assigned.
	 */
	private BrokerService broker;

	private IServerConfig serverConfig;
	private JmsMessageServerComponent configBean;

	public JmsMessageServerComponentInstance(IServerConfig serverConfig, ILogger logger,	JmsMessageServerComponent configBean) throws ConfigException {
		super(configBean, logger);
		this.serverConfig = serverConfig;
		this.configBean = configBean;
	}

	@Override
	public void start() throws ConfigException {
		try {
			broker = new BrokerService();
			broker.setBrokerName(configBean.getBrokerName());
			// The configured path is resolved through the server's file system, and a null result
			// is reported as a missing directory.
			File dataDir =serverConfig.getFileSystem().getFile(configBean.getDataDirectory());
			if (dataDir == null) {
				throw new ConfigException("DataDirectory " + configBean.getDataDirectory() + " for JmsMessageServerComponent not found");
			}
			broker.setDataDirectory(dataDir.getPath());
			broker.addConnector(configBean.getProtocol() + "://" + configBean.getHost() + ":" + configBean.getPort());

			// When no JMX port is configured, the broker keeps its default management context.
			if (configBean.getJmxConnectorPort() != null) {
				ManagementContext managementContext = new ManagementContext();
				managementContext.setConnectorPort(configBean.getJmxConnectorPort());
				broker.setManagementContext(managementContext);
			}

			// configure usage limits, given in megabytes
			long megaByteFactor = 1024 * 1024;
			SystemUsage systemUsage = new SystemUsage();

			MemoryUsage memoryUsage = new MemoryUsage();
			memoryUsage.setLimit(configBean.getSystemUsage().getMemoryUsage() * megaByteFactor);

			StoreUsage storeUsage = new StoreUsage();
			storeUsage.setLimit(configBean.getSystemUsage().getStoreUsage() * megaByteFactor);

			TempUsage tempDiskUsage = new TempUsage();
			tempDiskUsage.setLimit(configBean.getSystemUsage().getTempUsage() * megaByteFactor);


			systemUsage.setStoreUsage(storeUsage);
			systemUsage.setMemoryUsage(memoryUsage);
			systemUsage.setTempUsage(tempDiskUsage);
			broker.setSystemUsage(systemUsage);
			// A producer blocked by a full limit fails after 1000 ms instead of waiting
			// indefinitely.
			systemUsage.setSendFailIfNoSpaceAfterTimeout(1000);

			// A null array means no destinations are predeclared. Otherwise each group adds its
			// queues and then its topics to one flat array.
			if (configBean.getDestinations() != null) {
				List<ActiveMQDestination> dests = new ArrayList<ActiveMQDestination>();
				for (JmsMessageDestinationBean destinationBean : configBean.getDestinations()) {
					for (JmsMessageQueueBean queueBean : destinationBean.getQueues()) {
						dests.add(new ActiveMQQueue(queueBean.getName()));
					}
					for (JmsMessageTopicBean topicBean : destinationBean.getTopics()) {
						dests.add(new ActiveMQTopic(topicBean.getName()));
					}
				}
				broker.setDestinations(dests.toArray(new ActiveMQDestination[dests.size()]));
			}

			// The broker creates the configured destinations when it starts.
			broker.start();
		} catch (ConfigException ce) {
			// A ConfigException is rethrown unchanged so its own message is kept. Any other
			// exception is wrapped below with its message and cause.
			throw ce;
		} catch (Exception e) {
			throw new ConfigException(e.getMessage(), e);
		}
	}

	@Override
	public void stop() throws Exception {
		// The service entry is removed before the broker is stopped.
		serverConfig.getServiceRegistry().removeService(IMessageSessionFactory.class);
		broker.stop();
	}
}
