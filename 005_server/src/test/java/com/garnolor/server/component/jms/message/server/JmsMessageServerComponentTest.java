/*
 * Checks that a JmsMessageServerComponent declared in a generated server config starts an embedded
 * ActiveMQ broker and stops it again. The broker must get the configured data directory, usage
 * limits and destinations, and must carry messages over TCP. On shutdown the broker must stop and
 * the registered session factory must be dropped, and a config without a data directory must fail
 * to start. Every test builds its config through server(...), which writes the file in the
 * java.beans XML encoding; the returned handler is not started yet.
 */
package com.garnolor.server.component.jms.message.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.jms.message.client.IMessageSessionFactory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JmsMessageServerComponentTest {

    @TempDir
    Path tmp;

    /**
     * Binding port 0 lets the operating system pick a free port. The socket is closed before
     * returning, so the port is only likely, not certain, to be free when the server later binds
     * it.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The broker is named "test" plus its port, so each test's broker has its own name for the
     * registry lookup. dataDirectory is raw XML spliced into the config, and an empty string
     * leaves that property unset. The usage values are read as megabytes: 64 becomes 64 * 1024 *
     * 1024 bytes.
     */
    OutsideStartStopServerHandler server(int port, String dataDirectory) throws Exception {
        Path config = tmp.resolve("test.serverConfig");
        // httpPort gets a second free port of its own, so the server's HTTP listener cannot take
        // the broker's port.
        Files.writeString(config, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + freePort() + "</int></void>"
                + "<void property=\"components\"><array class=\"com.garnolor.dqc.server.services.BaseServerComponent\" length=\"1\">"
                + "<void index=\"0\"><object class=\"" + JmsMessageServerComponent.class.getName() + "\">"
                + "<void property=\"brokerName\"><string>test" + port + "</string></void>"
                + "<void property=\"protocol\"><string>tcp</string></void>"
                + "<void property=\"host\"><string>localhost</string></void>"
                + "<void property=\"port\"><int>" + port + "</int></void>"
                + dataDirectory
                + "<void property=\"systemUsage\"><object class=\"" + JmsMessageMemoryBean.class.getName() + "\">"
                + "<void property=\"memoryUsage\"><int>64</int></void><void property=\"storeUsage\"><int>4096</int></void>"
                + "<void property=\"tempUsage\"><int>256</int></void></object></void>"
                + "<void property=\"destinations\"><array class=\"" + JmsMessageDestinationBean.class.getName() + "\" length=\"1\">"
                + "<void index=\"0\"><object class=\"" + JmsMessageDestinationBean.class.getName() + "\">"
                + "<void property=\"queues\"><array class=\"" + JmsMessageQueueBean.class.getName() + "\" length=\"1\"><void index=\"0\">"
                + "<object class=\"" + JmsMessageQueueBean.class.getName() + "\"><void property=\"name\"><string>orders</string></void></object>"
                + "</void></array></void>"
                + "<void property=\"topics\"><array class=\"" + JmsMessageTopicBean.class.getName() + "\" length=\"1\"><void index=\"0\">"
                + "<object class=\"" + JmsMessageTopicBean.class.getName() + "\"><void property=\"name\"><string>news</string></void></object>"
                + "</void></array></void>"
                + "</object></void></array></void>"
                + "</object></void></array></void></object></java>");
        return new OutsideStartStopServerHandler(config.toFile());
    }

    @Test
    void brokerServesTheConfiguredDestinationsUntilStopped() throws Exception {
        int port = freePort();
        OutsideStartStopServerHandler server = server(port, "<void property=\"dataDirectory\"><string>jms</string></void>");
        server.startServer();

        // The lookup only works because the broker runs inside this JVM under the configured name.
        BrokerService broker = BrokerRegistry.getInstance().lookup("test" + port);
        assertEquals(tmp.resolve("jms").toFile().getPath(), broker.getDataDirectoryFile().getPath());
        assertEquals(64L * 1024 * 1024, broker.getSystemUsage().getMemoryUsage().getLimit());
        assertEquals(4096L * 1024 * 1024, broker.getSystemUsage().getStoreUsage().getLimit());
        assertEquals(256L * 1024 * 1024, broker.getSystemUsage().getTempUsage().getLimit());
        String destinations = Arrays.toString(broker.getRegionBroker().getDestinations());
        assertTrue(destinations.contains("queue://orders") && destinations.contains("topic://news"), destinations);

        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://localhost:" + port);
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue("orders"));
            session.createProducer(session.createQueue("orders")).send(session.createTextMessage("hello"));
            // receive waits at most 10 seconds. If it gives null, the cast succeeds but getText()
            // then throws, and the test fails.
            assertEquals("hello", ((TextMessage) consumer.receive(10000)).getText());
        } finally {
            connection.close();
        }

        ServiceRegistry registry = server.getServerConfig().getServiceRegistry();
        // An empty anonymous factory is registered just before shutdown; the assertion below
        // proves that shutdown removes IMessageSessionFactory from the registry.
        registry.registerService(IMessageSessionFactory.class, new IMessageSessionFactory() {
        });
        server.shutdownServer();
        assertNull(registry.findService(IMessageSessionFactory.class));
        assertTrue(broker.isStopped());
        // Once the broker has stopped, nothing listens on the port, so starting a new connection
        // has to throw a JMSException.
        assertThrows(JMSException.class, () -> new ActiveMQConnectionFactory("tcp://localhost:" + port + "?startupMaxReconnectAttempts=0").createConnection().start());
    }

    @Test
    void missingDataDirectoryFailsStart() throws Exception {
        // Passing "" omits the dataDirectory property, and the component reports it as null in the
        // ConfigException message.
        ConfigException e = assertThrows(ConfigException.class, () -> server(freePort(), "").startServer());
        assertTrue(e.getMessage().contains("DataDirectory null for JmsMessageServerComponent not found"), e.getMessage());
    }
}
