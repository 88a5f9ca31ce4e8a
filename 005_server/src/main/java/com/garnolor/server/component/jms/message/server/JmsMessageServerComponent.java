package com.garnolor.server.component.jms.message.server;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Port;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Bean for JMS message server configuration.
 *
 */
@ServerComponent(order=15, category =
    @ServerComponentCategory(value = "server.component.category.embedded"))
public class JmsMessageServerComponent extends BaseServerComponent {

	/**
	 * Host, protocol and port are only used together, as the connector URI built in start().
	 */
	private String host;

	private String protocol;

	private int port;

	private String brokerName;

	/**
	 * The path is resolved through the server file system. If it resolves to null, start() fails
	 * with a ConfigException.
	 */
	private String dataDirectory;

	/**
	 * This is an Integer, not an int, so that null can mean no JMX port. start() then leaves the
	 * broker's management context unchanged.
	 */
	private Integer jmxConnectorPort;

	/**
	 * This may be null, and start() then registers no destinations.
	 */
	private JmsMessageDestinationBean[] destinations;

	/**
	 * This must be set because start() reads all three limits from it without a null check.
	 */
	private JmsMessageMemoryBean systemUsage;

	/**
	 * Returns listening host or IP, cannot be <code>null</code>
	 * @return listening host or IP
	 */
	@Required
	public String getHost() {
		return host;
	}

	/**
	 * Sets listening host or IP
	 * @param host - host or IP
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Port listening for the incoming connections, cannot be <code>null</code>
	 * @return port listening for the incoming connections
	 */
	@Required
	@Port
	public int getPort() {
		return port;
	}

	/**
	 * Sets port listening for the incoming connections
	 * @param port - port listening for the incoming connections
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns protocol for accepting connections, cannot be <code>null</code>
	 * @return protocol for accepting connections
	 */
	@Required
	public String getProtocol() {
		return protocol;
	}

	/**
	 * Sets protocol for accepting connections
	 * @param protocol - protocol for accepting connections
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * Returns name of broker, cannot be <code>null</code>
	 * @return name of broker
	 */
	@Required
	public String getBrokerName() {
		return brokerName;
	}

	/**
	 * Sets name of broker
	 * @param brokerName - name of broker
	 */
	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	/**
	 * Port for jmx connector
	 * @return port for jmx connector
	 */
	@Port
	public Integer getJmxConnectorPort() {
		return jmxConnectorPort;
	}

	/**
	 * Sets port for jmx connector
	 * @param jmxConnectorPort - port for jmx connector
	 */
	public void setJmxConnectorPort(Integer jmxConnectorPort) {
		this.jmxConnectorPort = jmxConnectorPort;
	}

	/**
	 * Returns directory for storing persisted messages. Cannot be <code>null</code>
	 * @return directory for storing persisted messages
	 */
	@Required
	@FolderName(existing=false)
	@DisableProtocol(resource=true)
	public String getDataDirectory() {
		return dataDirectory;
	}

	/**
	 * Sets directory for storing persisted messages
	 * @param dataDirectory - directory for storing persisted messages
	 */
	public void setDataDirectory(String dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	/**
	 * List of destinations to create on the broker
	 * @return list of destinations to create on the broker
	 */
	public JmsMessageDestinationBean[] getDestinations() {
		return destinations;
	}

	/**
	 * Sets list of destinations to create on the broker
	 * @param destinations - list of destinations to create on the broker
	 */
	public void setDestinations(JmsMessageDestinationBean[] destinations) {
		this.destinations = destinations;
	}

	/**
	 * Returns memory system usage configuration, cannot be <code>null</code>
	 * @return memory system usage configuration
	 */
	@Required
	public JmsMessageMemoryBean getSystemUsage() {
		return systemUsage;
	}

	/**
	 * Sets memory system usage configuration
	 * @param systemUsage - memory system usage configuration
	 */
	public void setSystemUsage(JmsMessageMemoryBean systemUsage) {
		this.systemUsage = systemUsage;
	}

	/**
	 * This only builds the instance. The broker is created and started later, when the instance's
	 * start() is called.
	 */
	@Override
	public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
		return new JmsMessageServerComponentInstance(serverConfig, logger, this);
	}
}
