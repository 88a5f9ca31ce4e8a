/*
 * Runs RemoteAccessComponent inside one server shared by all cases, started once before them and
 * stopped after them, with HDFS, HCatalog and HCatalog-over-JDBC services reached under /cluster
 * plus each service's prefix. HDFS reads the local file system, HCatalog reads a warehouse folder,
 * and the JDBC services use an in-memory Derby database reached through a proxy driver for
 * "jdbc:recording:" that records each URL it is asked to open. Cases share the server, the folders
 * and the Derby tables. Some cases start their own component, config or dispatcher on a new port,
 * and the last calls the type mapping directly.
 */
package com.garnolor.server.component.hadoop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.commons.logging.loggers.ConsoleLogger;
import com.garnolor.dqc.commons.sql.DmdColumn;
import com.garnolor.dqc.commons.sql.hive.HiveColumn;
import com.garnolor.dqc.commons.sql.hive.HiveTable;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.server.component.hadoop.hcatalog.HCatalogServiceInstance;
import com.garnolor.server.component.hadoop.hcatalog.IHCatalogConnectionProvider;
import com.garnolor.server.component.hadoop.hdfs.HdfsService;
import com.garnolor.server.component.hadoop.hcatalog.jdbc.HCatalogDmdColumnType;
import com.garnolor.server.component.hadoop.hcatalog.jdbc.HCatalogJdbcColumnDesc;
import com.garnolor.server.component.hadoop.hcatalog.jdbc.HCatalogJdbcTableDetail;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteAccessComponentTest {

    /** URLs opened through "jdbc:recording:", which hands on to the embedded Derby database. */
    static final List<String> URLS = new ArrayList<>();

    /**
     * Static so start, which runs once before all cases, can use it; the folder lives until all
     * cases are done.
     */
    @TempDir
    static Path tmp;

    /**
     * Read by config and call; cases that need another server set it for a while and restore it in
     * finally.
     */
    static int port;
    static OutsideStartStopServerHandler server;

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * type is a class name relative to the hadoop package, such as "hdfs.HdfsService", and
     * properties is raw XML placed inside the bean after its prefix.
     */
    static String service(String type, String prefix, String properties) {
        return "<object class=\"com.garnolor.server.component.hadoop." + type + "\">"
                + "<void property=\"prefix\"><string>" + prefix + "</string></void>" + properties + "</object>";
    }

    /**
     * Each call writes a new temp file, so a second config does not overwrite the running server's
     * file. hcatalog is raw property XML, empty for a cluster without HCatalog. The config has
     * data source "hc" on the recording URL, one cluster "local" with simple authentication as
     * user "hadoop", and impersonation on.
     */
    static Path config(String hcatalog, String... services) throws Exception {
        StringBuilder array = new StringBuilder();
        // Each service becomes one indexed element, and the array length below is services.length,
        // so the two always agree.
        for (int i = 0; i < services.length; i++) {
            array.append("<void index=\"").append(i).append("\">").append(services[i]).append("</void>");
        }
        Path config = Files.createTempFile(tmp, "test", ".serverConfig");
        Files.writeString(config, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + port + "</int></void>"
                + "<void property=\"dataSources\"><void method=\"put\"><string>hc</string>"
                + "<object class=\"com.garnolor.dqc.commons.sql.DataSourceConfiguration\"><null/><null/>"
                + "<string>jdbc:recording:memory:hc</string><null/><null/></object></void></void>"
                + "<void property=\"hadoopClusters\"><array class=\"com.garnolor.dqc.tasks.hadoop.support.Hadoop\" length=\"1\"><void index=\"0\">"
                + "<object class=\"com.garnolor.dqc.tasks.hadoop.support.Hadoop\"><void property=\"name\"><string>local</string></void>"
                + "<void property=\"configuration\"><object class=\"com.garnolor.dqc.tasks.hadoop.support.HadoopConfig\">"
                + "<void property=\"hdfs\"><object class=\"com.garnolor.dqc.tasks.hadoop.support.hdfs.HdfsServiceConfig\"/></void>"
                + hcatalog
                + "<void property=\"authenticationConfigs\"><array class=\"com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig\" length=\"1\">"
                + "<void index=\"0\"><object class=\"com.garnolor.dqc.ahd.core.services.authentication.SimpleAuthenticationConfig\">"
                + "<void property=\"user\"><string>hadoop</string></void></object></void></array></void>"
                + "</object></void></object></void></array></void>"
                + "<void property=\"components\"><array class=\"com.garnolor.dqc.server.services.BaseServerComponent\" length=\"1\"><void index=\"0\">"
                + "<object class=\"com.garnolor.server.component.hadoop.RemoteAccessComponent\">"
                + "<void property=\"impersonate\"><boolean>true</boolean></void>"
                + "<void property=\"services\"><array class=\"com.garnolor.server.component.hadoop.IHadoopService\" length=\"" + services.length + "\">"
                + array + "</array></void></object></void></array></void></object></java>");
        return config;
    }

    @BeforeAll
    static void start() throws Exception {
        // Derby's driver is looked up first, so the proxy registered next can hand recording URLs
        // to it.
        Driver derby = DriverManager.getDriver("jdbc:derby:");
        DriverManager.registerDriver((Driver) Proxy.newProxyInstance(RemoteAccessComponentTest.class.getClassLoader(), new Class<?>[] { Driver.class }, (p, m, a) -> {
            // The proxy claims only recording URLs, so plain Derby URLs stay with Derby's own
            // driver.
            if (m.getName().equals("acceptsURL")) {
                return ((String) a[0]).startsWith("jdbc:recording:");
            }
            // connect records the URL, then strips the 15 characters of "jdbc:recording:" and
            // everything from the first ';'. For example,
            // "jdbc:recording:memory:hc;hive.server2.proxy.user=bob" becomes
            // "jdbc:derby:memory:hc". Any other URL gets null, which under the JDBC driver rules
            // means the driver declines it.
            if (m.getName().equals("connect")) {
                URLS.add((String) a[0]);
                return ((String) a[0]).startsWith("jdbc:recording:")
                        ? derby.connect("jdbc:derby:" + ((String) a[0]).substring(15).split(";")[0], (Properties) a[1]) : null;
            }
            // Every other Driver method, such as version or property info, is passed to Derby's
            // driver.
            return m.invoke(derby, a);
        }));
        // create=true makes the in-memory database "hc" the recording URL reaches. Derby creates
        // schema sales on the fly and stores unquoted names in upper case, hence SALES and ORDERS
        // in the answers.
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:hc;create=true"); Statement s = c.createStatement()) {
            s.executeUpdate("create table sales.orders (id int, amount decimal(10,2), note varchar(20), created timestamp)");
        }
        // Warehouse folders follow "<database>.db/<table>"; wh/misc has no ".db" suffix, and the
        // database list expects only "sales".
        Files.createDirectories(tmp.resolve("wh/sales.db/orders"));
        Files.createDirectories(tmp.resolve("wh/sales.db/items"));
        Files.createDirectories(tmp.resolve("wh/misc"));
        Files.createDirectories(tmp.resolve("fs/dir"));
        // f.txt holds 5 bytes, which the file status check expects as its length.
        Files.writeString(tmp.resolve("fs/f.txt"), "hello");

        port = freePort();
        // The services are /hdfs, a disabled /off, /hcatalog, /hcatalogJdbc with a cluster and
        // JDBC metadata, and /hiveJdbc with a data source but no cluster.
        server = new OutsideStartStopServerHandler(config(
                "<void property=\"hcatalog\"><object class=\"com.garnolor.dqc.tasks.hadoop.support.catalog.HCatalogServiceConfig\">"
                        + "<void property=\"warehouse\"><string>" + tmp.resolve("wh") + "</string></void></object></void>",
                service("hdfs.HdfsService", "/hdfs", "<void property=\"cluster\"><string>local</string></void>"),
                        service("hdfs.HdfsService", "/off", "<void property=\"cluster\"><string>local</string></void><void property=\"disabled\"><boolean>true</boolean></void>"),
                        service("hcatalog.HCatalogService", "/hcatalog", "<void property=\"cluster\"><string>local</string></void>"),
                        service("hcatalog.jdbc.HCatalogJdbcService", "/hcatalogJdbc", "<void property=\"cluster\"><string>local</string></void>"
                                + "<void property=\"dataSourceName\"><string>hc</string></void><void property=\"useJdbcMetadata\"><boolean>true</boolean></void>"),
                        service("hcatalog.jdbc.HCatalogJdbcService", "/hiveJdbc", "<void property=\"dataSourceName\"><string>hc</string></void>")).toFile());
        server.startServer();
    }

    @AfterAll
    static void stop() throws Exception {
        server.shutdownServer();
    }

    /** Status and body of a request; user null sends no Authorization header. */
    static String call(String method, String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        c.setRequestMethod(method);
        if (user != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes(StandardCharsets.UTF_8)));
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            // getErrorStream may be null when an error has no body; that gives an empty body text.
            return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void hdfsDescribesAndListsFolders() throws Exception {
        // The bare service path answers the availability check.
        assertEquals("200 {\"available\":true}", call("GET", "/cluster/hdfs", null));
        // The absolute temp path is appended to "/v1"; the op is matched in either case, since
        // "liststatus" below works too.
        String status = call("GET", "/cluster/hdfs/v1" + tmp.resolve("fs/f.txt") + "?op=GETFILESTATUS", null);
        // Members come out in alphabetical order, and a file's own status has an empty pathSuffix.
        assertTrue(status.matches("200 \\{\"FileStatus\":\\{\"accessTime\":\\d+,\"blockSize\":\\d+,\"group\":\"[^\"]+\",\"length\":5,"
                + "\"modificationTime\":\\d+,\"owner\":\"[^\"]+\",\"pathSuffix\":\"\",\"permission\":\"\\d+\",\"replication\":\\d+,\"type\":\"FILE\"}}"), status);
        // Listing also works without the "/v1" part.
        String list = call("GET", "/cluster/hdfs" + tmp.resolve("fs") + "?op=liststatus", null);
        assertTrue(list.startsWith("200 {\"FileStatuses\":{\"FileStatus\":[{"), list);
        assertTrue(list.matches("(?s).*\"pathSuffix\":\"dir\",\"permission\":\"\\d+\",\"replication\":\\d+,\"type\":\"DIRECTORY\".*"), list);
        assertTrue(list.contains("\"pathSuffix\":\"f.txt\""), list);
        // OPEN is not served, so the answer is 400 and names the requested path.
        assertEquals("400 Unknown request URL '" + tmp.resolve("fs") + "'", call("GET", "/cluster/hdfs/v1" + tmp.resolve("fs") + "?op=OPEN", null));
        // A disabled service is not mounted at all, so its path gives 404.
        assertTrue(call("GET", "/cluster/off", null).startsWith("404"));
    }

    @Test
    void stopRemovesTheHandlersAndARestartMountsThemAgain() throws Exception {
        HdfsService hdfs = new HdfsService();
        hdfs.setCluster("local");
        RemoteAccessComponent component = new RemoteAccessComponent();
        component.setPrefix("/again");
        component.setServices(new IHadoopService[] { hdfs });
        // A second component with its own prefix is built on the running server's config, so it
        // shares that server's HTTP port.
        IServerComponentInstance instance = component.init(server.getServerConfig(), new ConsoleLogger());
        instance.start();
        instance.stop();
        // stop removes the handler, so the path gives 404.
        assertTrue(call("GET", "/again/hdfs", null).startsWith("404"));
        // The same instance can start again after stop and mounts its handler anew.
        instance.start();
        try {
            assertEquals("200 {\"available\":true}", call("GET", "/again/hdfs", null));
        } finally {
            // Stops in finally so the extra handler does not stay mounted for later cases.
            instance.stop();
        }
    }

    @Test
    void hcatalogServesTheWarehouse() throws Exception {
        // The database list is served under "/v1/ddl/database"; the case below uses the shorter
        // "/database" form.
        assertEquals("200 {\"databases\":[\"sales\"]}", call("GET", "/cluster/hcatalog/v1/ddl/database", null));
        assertEquals("200 {\"database\":\"sales\"}", call("GET", "/cluster/hcatalog/database/sales", null));
        // A missing database gives 404 with a JSON error and errorCode.
        assertEquals("404 {\"error\":\"Database 'nope' does not exist.\",\"errorCode\":404}", call("GET", "/cluster/hcatalog/database/nope", null));
        String tables = call("GET", "/cluster/hcatalog/database/sales/table", null);
        assertTrue(tables.contains("\"orders\"") && tables.contains("\"items\""), tables);
        String orders = call("GET", "/cluster/hcatalog/database/sales/table/orders?format=extended", null);
        // Extended format adds the table folder as a "file:" location; the column list is empty
        // here.
        assertTrue(orders.startsWith("200 {\"database\":\"sales\",\"table\":\"orders\",\"columns\":[],\"location\":\"file:" + tmp.resolve("wh/sales.db/orders")), orders);
        assertEquals("404 {\"error\":\"Table 'zzz' does not exist.\",\"errorCode\":404,\"database\":\"sales\",\"table\":\"zzz\"}",
                call("GET", "/cluster/hcatalog/database/sales/table/zzz", null));
        // DELETE removes the table folder itself and echoes the table and database names.
        assertEquals("200 {\"table\":\"items\",\"database\":\"sales\"}", call("DELETE", "/cluster/hcatalog/database/sales/table/items", null));
        assertFalse(Files.exists(tmp.resolve("wh/sales.db/items")));
        // Unknown paths give 400 and quote the path after the prefix, with its leading slash
        // removed.
        assertEquals("400 Unknown request URL 'tables'", call("GET", "/cluster/hcatalog/tables", null));
        // POST is not served on the database path, so it gets the same 400 answer as an unknown
        // path.
        assertEquals("400 Unknown request URL 'database'", call("POST", "/cluster/hcatalog/database", null));
    }

    @Test
    void hcatalogOverJdbcDescribesTablesThroughMetadataOrTheParser() throws Exception {
        // Cleared so that URLS.get(0) is the first URL opened for this request.
        URLS.clear();
        assertTrue(call("GET", "/cluster/hcatalogJdbc/database", "bob").contains("\"SALES\""));
        // With impersonation on, the authenticated user is added as a proxy user property to the
        // URL for /hcatalogJdbc.
        assertEquals("jdbc:recording:memory:hc;hive.server2.proxy.user=bob", URLS.get(0));
        assertEquals("200 {\"database\":\"SALES\",\"tables\":[\"ORDERS\"]}", call("GET", "/cluster/hcatalogJdbc/database/SALES/table", "bob"));
        // The %s slots take the ID and AMOUNT types, which differ between the metadata and the
        // parser paths.
        String columns = "\"columns\":[{\"name\":\"ID\",\"type\":\"%s\",\"comment\":\"\"},{\"name\":\"AMOUNT\",\"type\":\"%s\",\"comment\":\"\"},"
                + "{\"name\":\"NOTE\",\"type\":\"varchar\",\"comment\":\"\"},{\"name\":\"CREATED\",\"type\":\"timestamp\",\"comment\":\"\"}],\"tableType\":\"TABLE\"";
        String byMetadata = call("GET", "/cluster/hcatalogJdbc/database/SALES/table/ORDERS", null);
        // Through JDBC metadata the types keep their size, as in "decimal(10,2)".
        assertTrue(byMetadata.contains(String.format(columns, "int", "decimal(10,2)")), byMetadata);

        URLS.clear();
        String byParser = call("GET", "/cluster/hiveJdbc/database/SALES/table/ORDERS", "bob");
        // Through the parser INT becomes "integer" and the decimal loses its size.
        assertTrue(byParser.contains(String.format(columns, "integer", "decimal")), byParser);
        // /hiveJdbc has no cluster, so the plain URL is opened even for the user bob.
        assertEquals("jdbc:recording:memory:hc", URLS.get(0));
        // Both JDBC services answer a missing table with 404.
        assertTrue(call("GET", "/cluster/hiveJdbc/database/SALES/table/NOPE", null).startsWith("404 {\"error\":\"Table 'NOPE' does not exist.\""));
        assertTrue(call("GET", "/cluster/hcatalogJdbc/database/SALES/table/NOPE", null).startsWith("404"));
    }

    @Test
    void hcatalogOverJdbcDropsATable() throws Exception {
        // A table of its own is dropped, so ORDERS stays intact for the other cases.
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:hc"); Statement s = c.createStatement()) {
            s.executeUpdate("create table sales.old (id int)");
        }
        // Names come back in upper case, as Derby stores them.
        assertEquals("200 {\"table\":\"OLD\",\"database\":\"SALES\"}", call("DELETE", "/cluster/hiveJdbc/database/SALES/table/OLD", null));
        assertFalse(call("GET", "/cluster/hiveJdbc/database/SALES/table", null).contains("OLD"));
    }

    /**
     * The cluster here has no hcatalog property, so starting the HCatalog service must fail with a
     * message naming the cluster.
     */
    @Test
    void clusterWithoutHCatalogFailsAtStart() throws Exception {
        // A fresh port keeps this server apart from the running one; the finally block restores
        // the old value for later cases.
        int previous = port;
        port = freePort();
        try {
            OutsideStartStopServerHandler noCatalog = new OutsideStartStopServerHandler(
                    config("", service("hcatalog.HCatalogService", "/hcatalog", "<void property=\"cluster\"><string>local</string></void>")).toFile());
            IllegalStateException e = assertThrows(IllegalStateException.class, noCatalog::startServer);
            assertEquals("HCatalog service is not registered for cluster 'local'.", e.getMessage());
        } finally {
            port = previous;
        }
    }

    @Test
    void partitionColumnsAreWrittenApart() throws Exception {
        // Column p is flagged as a partition column; column a has no comment.
        HCatalogJdbcTableDetail table = new HCatalogJdbcTableDetail("t", new HiveTable("MANAGED_TABLE", "remark"), new HCatalogJdbcColumnDesc[] {
                new HCatalogJdbcColumnDesc(new HiveColumn("a", "int", null, false)),
                new HCatalogJdbcColumnDesc(new HiveColumn("p", "string", "day", true)),
                new HCatalogJdbcColumnDesc(new HiveColumn("b", "varchar(5)", "text", false)) });
        // getTable returns the detail built above; every other method of the proxy returns null.
        IHCatalogServiceConnection connection = (IHCatalogServiceConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IHCatalogServiceConnection.class }, (p, m, a) -> m.getName().equals("getTable") ? table : null);
        int dispatcherPort = freePort();
        // A standalone dispatcher on its own port serves only this one handler, without the shared
        // server.
        HttpDispatcher dispatcher = new HttpDispatcher(null, dispatcherPort);
        // The provider ignores its authentication config and always gives the proxy connection.
        dispatcher.addHandler("/hc", true, new HCatalogServiceInstance(null, (IHCatalogConnectionProvider) authConfig -> connection, null), "all");
        int previous = port;
        port = dispatcherPort;
        try {
            // p moves to partitionColumns, a has no comment member, the table remark appears as
            // parameters.comment and serdeInfo is empty.
            assertEquals("200 {\"database\":\"db\",\"table\":\"t\",\"parameters\":{\"comment\":\"remark\"},"
                    + "\"columns\":[{\"name\":\"a\",\"type\":\"int\"},{\"name\":\"b\",\"type\":\"varchar(5)\",\"comment\":\"text\"}],"
                    + "\"partitionColumns\":[{\"name\":\"p\",\"type\":\"string\",\"comment\":\"day\"}],\"tableType\":\"MANAGED_TABLE\",\"serdeInfo\":{}}",
                    call("GET", "/hc/database/db/table/t", null));
        } finally {
            port = previous;
            // The old port is restored and the dispatcher closed even when the assertion fails.
            dispatcher.close();
        }
    }

    @Test
    void jdbcTypesMapToHCatalogTypeNames() {
        // NUMERIC with precision 10 and scale -1 gives "decimal(10)"; DECIMAL with precision 0
        // gives plain "decimal".
        assertEquals("decimal(10)", HCatalogDmdColumnType.fromColumn(new DmdColumn("c", null, Types.NUMERIC, "NUMERIC", 10, -1)).getTypeName());
        assertEquals("decimal", HCatalogDmdColumnType.fromColumn(new DmdColumn("c", null, Types.DECIMAL, "DECIMAL", 0, 2)).getTypeName());
        // REAL maps to "double", and TIME to "timestamp".
        assertEquals("double", HCatalogDmdColumnType.fromColumn(new DmdColumn("c", null, Types.REAL, "REAL", 7, -1)).getTypeName());
        assertEquals("timestamp", HCatalogDmdColumnType.fromColumn(new DmdColumn("c", null, Types.TIME, "TIME", 8, 0)).getTypeName());
        // The code -150 with name IMAGE maps to "binary".
        assertEquals("binary", HCatalogDmdColumnType.fromColumn(new DmdColumn("c", null, -150, "IMAGE", 0, -1)).getTypeName());
        // For DISTINCT the database type name "MONEY" is passed through as it is.
        assertEquals("MONEY", HCatalogDmdColumnType.fromColumn(new DmdColumn("c", null, Types.DISTINCT, "MONEY", 0, -1)).getTypeName());
    }
}
