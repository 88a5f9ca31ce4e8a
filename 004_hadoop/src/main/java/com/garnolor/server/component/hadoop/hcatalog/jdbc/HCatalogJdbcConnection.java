/*
 * Implements an HCatalog service connection over JDBC alone. open() builds a Hadoop-authenticated
 * connection when an authentication config is present and uses the plain data source otherwise.
 * The resulting IConnection is the shared state for every later call, so open() must run first and
 * close() ends it. Databases and tables are listed from driver metadata. Table detail comes either
 * from JDBC metadata or from HiveTableParser, depending on useJdbcMetadata. DDL runs as plain
 * updates, and SQL failures are wrapped in IOException throughout.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IProxyUserAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DataSourceImpl;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.hive.HiveColumn;
import com.garnolor.dqc.commons.sql.hive.HiveTableParser;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * HCatalog server connection implementation. Use {@code JDBC} driver interface for all operation.
 *
 */
public class HCatalogJdbcConnection implements IHCatalogServiceConnection {

    private final IDatabaseSupport databaseSupport;
    private final IDataSource dataSource;
    private final IHadoopAuthenticationConfig authConfig;
    private final boolean impersonate;
    private final boolean useJdbcMetadata;
    /**
     * Assigned only by open() and null until then, so every other method depends on open() having
     * run first.
     */
    private IConnection connection;

    /**
     * Create connection.
     */
    public HCatalogJdbcConnection(IDatabaseSupport databaseSupport, IDataSource dataSource, IHadoopAuthenticationConfig authConfig, boolean impersonate, boolean useJdbcMetadata) {


        this.databaseSupport = databaseSupport;
        this.dataSource = dataSource;
        this.authConfig = authConfig;
        this.impersonate = impersonate;
        this.useJdbcMetadata = useJdbcMetadata;
    }




    /**
     * Open connection
     * @throws IOException
     */
    public void open() throws IOException {
        // Any non-null auth config, including a simple one, takes the UGI login path with a
        // rebuilt data source. A null config uses the data source exactly as configured.
        if (authConfig != null) {
            connection = createHadoopConnection();
        } else {
            connection = createNonHadoopConnection();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * Driver access is not offered by this JDBC-based connection, and both this accessor and
     * getDriverContext always throw.
     */
    public IHadoopDriver getDriver() {
        throw new UnsupportedOperationException("Not supported.");
    }

    public IHadoopDriverContext getDriverContext() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public IHCatalogDatabaseDesc getDatabase(String dbName) throws IOException {
        // Does a linear scan over a fresh listing, so each lookup runs the full database listing.
        // Names are compared exactly, and a miss returns null.
        for (IHCatalogDatabaseDesc database : listDatabases()) {
            if (database.getName().equals(dbName)) {
                return database;
            }
        }
        return null;
    }

    @Override
    public IHCatalogTableDesc getTable(String dbName, String tableName) throws IOException {
        try {
            if (useJdbcMetadata) {
                return getTableUsingDefaultQuery(dbName, tableName);
            } else {
                return getTableUsingDescribeTableQuery(dbName, tableName);
            }
        } catch (SQLException e) {
            // A failed read becomes null only when a second metadata check shows the table is
            // absent. If the table does exist, the read itself failed and its SQLException is
            // rethrown wrapped.
            try {
                if (!tableExists(dbName, tableName)) {
                    return null;
                }
            } catch (SQLException ce) {
                // existence unknown; the original error is reported below
            }
            throw new IOException(e);
        }
    }

    @Override
    public IHCatalogTableDesc[] listTables(String dbName) throws IOException {
        List<IHCatalogTableDesc> out = new ArrayList<>();
        try {
            // Passes dbName as the schema and null for catalog, table pattern and types. Each
            // entry is wrapped together with this connection.
            IDmdTableInfo[] tables = connection.getDriverMetadata().searchTables(null, dbName, null, null);
            for (IDmdTableInfo table : tables) {
                out.add(new HCatalogJdbcTableDesc(table, this));
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
        return out.toArray(new IHCatalogTableDesc[out.size()]);
    }

    @Override
    public IHCatalogDatabaseDesc[] listDatabases() throws IOException {
        // LinkedHashSet drops duplicate names and keeps the order in which the driver reported
        // them.
        Collection<String> databaseNames = new LinkedHashSet<>();
        try {
            // Any exception is swallowed here, not only SQLException, so the table scan below
            // still gets its chance.
            IDmdSchema[] schemas = connection.getDriverMetadata().searchSchemas(null);
            if (schemas != null && schemas.length > 0) {
                for (IDmdSchema schema : schemas) {
                    databaseNames.add(schema.getSchema());
                }
            }
        } catch (Exception ignore) {
            // fall back to collecting schemas from the table listing below
        }
        // Runs only when the schema listing yielded nothing. It collects the distinct non-empty
        // schema names of every table. For example, tables in schemas 'a', 'a' and 'b' plus one
        // with a null schema give ['a', 'b']. Errors here are not swallowed.
        if (databaseNames.isEmpty()) {
            try {
                IDmdTableInfo[] tables = connection.getDriverMetadata().searchTables(null, null, null, null);
                for (IDmdTableInfo table : tables) {
                    String name = table.getSchema();
                    if (name != null && !name.isEmpty()) {
                        databaseNames.add(name);
                    }
                }
            } catch (SQLException e) {
                throw new IOException(e);
            }
        }
        List<IHCatalogDatabaseDesc> out = new ArrayList<>();
        for (String databaseName : databaseNames) {
            out.add(new HCatalogJdbcDatabaseDesc(databaseName));
        }
        return out.toArray(new IHCatalogDatabaseDesc[out.size()]);
    }

    @Override
    public void dropTable(String dbName, String tableName) throws IOException {
        try {
            // Both names are quoted through the driver's identifier quoting before being joined
            // with a dot.
            StringBuilder sb = new StringBuilder("DROP TABLE ");
            String sql = appendTableName(sb, dbName, tableName).toString();
            executeDDL(sql, null);
        } catch(SQLException e){
            throw new IOException(e);
        }
    }

    public void executeDDL(String ddl, String webHCatUrl) throws IOException {
        try {
            // Runs on the shared connection opened by open(). Any SQLException surfaces as
            // IOException.
            connection.executeUpdate(ddl);
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    private IHCatalogTableDesc getTableUsingDescribeTableQuery(String dbName, String tableName) throws SQLException {
        // Both table and column parsing are enabled, because the result needs the table metadata
        // and the column list.
        HiveTableParser parser = HiveTableParser.builder()
                .connection(connection)
                .parseTable(true)
                .parseColumns(true)
                .databaseName(dbName)
                .tableName(tableName)
                .build();
        parser.parse();
        List<IHCatalogColumnDesc> columns = new ArrayList<>();
        for (HiveColumn column : parser.getColumns()) {
            columns.add(new HCatalogJdbcColumnDesc(column));
        }
        return new HCatalogJdbcTableDetail(tableName, parser.getTable(), columns.toArray(new IHCatalogColumnDesc[columns.size()]));
    }

    private IHCatalogTableDesc getTableUsingDefaultQuery(String dbName, String tableName) throws SQLException {
        // Returns null when the driver reports no such table, before any column query runs.
        IDmdTableInfo tableInfo = connection.getDriverMetadata().getTableInfo(null, dbName, tableName);
        if (tableInfo == null) {
            return null;
        }
        IDmdColumn[] cols = connection.getDriverMetadata().getColumns(null, dbName, tableName);
        List<IHCatalogColumnDesc> columns = new ArrayList<>();
        for (IDmdColumn column : cols) {
            columns.add(new HCatalogDmdColumnDesc(column));
        }
        // Relies on the driver's table info also implementing IDmdTable. Otherwise the cast throws
        // ClassCastException.
        return new HCatalogDmdTableDesc((IDmdTable) tableInfo, columns.toArray(new IHCatalogColumnDesc[columns.size()]));
    }

    private boolean tableExists(String dbName, String tableName) throws SQLException {
        // Uses the raw JDBC DatabaseMetaData. dbName is a schema pattern and tableName a table
        // pattern, so wildcard characters in them can match other tables. The finally block closes
        // the result set even when next() throws.
        ResultSet rs = connection.getDriverMetadata().getMetaData().getTables(null, dbName, tableName, null);
        try {
            return rs.next();
        } finally {
            rs.close();
        }
    }

    private StringBuilder appendTableName(StringBuilder sb, String dbName, String tableName) throws SQLException {
        IDriverMetadata metadata = connection.getDriverMetadata();
        sb
                .append(metadata.quoteIdentifier(dbName))
                .append(".")
                .append(metadata.quoteIdentifier(tableName));

        return sb;
    }

    /**
     * Static and synchronized because it changes process-wide state: the UGI configuration, the
     * login user and a system property. Serialising logins stops two connections from interleaving
     * these steps. A proxy-user wrapper is unwrapped first, so its inner Kerberos or simple config
     * drives the actual login.
     */
    private static synchronized UgiAndProxyUser login(Configuration config, IHadoopAuthenticationConfig authConfig) throws IOException {
        String proxyUser = null;
        if (authConfig instanceof IProxyUserAuthenticationConfig) {
            IProxyUserAuthenticationConfig proxyUserAuthConfig = (IProxyUserAuthenticationConfig) authConfig;
            proxyUser = proxyUserAuthConfig.getProxyUser();
            authConfig = proxyUserAuthConfig.getAuthenticationConfig();
        }

        UserGroupInformation ugi;
        if (authConfig instanceof IKerberosAuthenticationConfig) {
            config.set("hadoop.security.authentication", "KERBEROS");
            UserGroupInformation.setConfiguration(config);
            IKerberosAuthenticationConfig kerberosConfig = (IKerberosAuthenticationConfig) authConfig;

            String principal = kerberosConfig.getPrincipal();
            // This system property is JVM-wide and visible to every thread and connection.
            System.setProperty("sun.security.krb5.principal", principal);
            String keyTab = kerberosConfig.getKeytab();
            // Without a keytab, the login uses the Subject in the current access context. With a
            // keytab, the principal logs in from that file.
            if (keyTab == null) {
                UserGroupInformation.loginUserFromSubject(null);
            } else {
                UserGroupInformation.loginUserFromKeytab(principal, keyTab);
            }
            ugi = UserGroupInformation.getLoginUser();
            // A proxy user from the wrapper takes precedence over one set in the Kerberos config.
            proxyUser = (proxyUser == null) ? kerberosConfig.getProxyUser() : proxyUser;
        } else {
            if (authConfig instanceof ISimpleAuthenticationConfig) {
                config.set("hadoop.security.authentication", "SIMPLE");
                UserGroupInformation.setConfiguration(config);
                ISimpleAuthenticationConfig simpleConfig = (ISimpleAuthenticationConfig) authConfig;
                // Simple authentication only creates a remote user by name, and the process login
                // user stays unchanged.
                ugi = UserGroupInformation.createRemoteUser(simpleConfig.getUser());
            } else {
                // Any other config type is rejected, including a proxy wrapper around an
                // unsupported inner config.
                throw new IOException(MessageFormat.format("Unsupported authnetication: {0}", authConfig.getClass().getName()));
            }
        }
        return new UgiAndProxyUser(ugi, proxyUser);
    }

    private IConnection createHadoopConnection() throws IOException {

        // A fresh Configuration is created per connection and is modified during login.
        Configuration config = new Configuration();
        final UgiAndProxyUser ugiAndProxyUser = login(config,authConfig);
        UserGroupInformation ugi = ugiAndProxyUser.ugi;

        String proxyUser = ugiAndProxyUser.proxyUser;
        DataSourceConfiguration src = dataSource.getConfiguration();
        String url = src.getUrl();

        if (impersonate && proxyUser != null) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.endsWith(";")) {
                sb.append(";");
            }
            sb.append("hive.server2.proxy.user=").append(proxyUser);
            url = sb.toString();
        }

        // A driver name takes precedence. The driver class is used only when no name is set, so
        // exactly one of the two is passed on.
        String driverName = src.getDriverName();
        String driverClass = null;
        if (driverName == null) {
            driverClass = src.getDriverClass();
        }

        // User and password are passed as null. Only driver, name and the possibly rewritten URL
        // carry over from the original configuration.
        final DataSourceConfiguration newSrc = new DataSourceConfiguration(driverClass, driverName, url, null, null);

        IDatabaseDriver driver = databaseSupport.getDriverRegistry().getDriverForDataSourceConfig(newSrc);
        final IDataSource dataSource = DataSourceImpl.create(newSrc, driver);
        try {
            // The connection is opened inside doAs, so the driver runs with the logged-in user's
            // security context. Only InterruptedException is wrapped here, while IOException from
            // doAs passes through as declared.
            return ugi.doAs(new PrivilegedExceptionAction<IConnection>() {
                @Override
                public IConnection run() throws Exception {
                    return dataSource.getNonTransactionalConnection();
                }
            });
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private IConnection createNonHadoopConnection() throws IOException {
        try {
            // Uses the configured data source unchanged, with no login and no URL rewrite.
            return dataSource.getNonTransactionalConnection();
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }


    /**
     * Pairs the login result with the effective proxy user, which may be null.
     */
    private static class UgiAndProxyUser {
        private final UserGroupInformation ugi;
        private final String proxyUser;

        public UgiAndProxyUser(UserGroupInformation ugi, String proxyUser) {
            this.ugi = ugi;
            this.proxyUser = proxyUser;
        }
    }
}
