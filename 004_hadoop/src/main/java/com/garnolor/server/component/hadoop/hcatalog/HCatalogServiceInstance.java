/*
 * Serves a JSON REST view of HCatalog metadata. handleRequest takes the path below the mount point
 * and strips an optional "v1/ddl/". It dispatches GET requests that list or describe databases and
 * tables, and a DELETE that drops a table. Each handler opens a connection through the provider,
 * builds a complete JSON document in a StringWriter, sends it with
 * HadoopServiceUtil.writeJsonResponse and closes the connection in a finally block. Connections
 * run as the request's Hadoop user, wrapped as a proxy user, when a Hadoop definition is present.
 * Every call returns true; unmatched paths get a 400 status.
 */
package com.garnolor.server.component.hadoop.hcatalog;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ProxyUserAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.executor.WebRequestWrapper;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.catalog.IHCatalogServiceConfig;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.server.component.hadoop.HadoopServiceUtil;
import com.garnolor.server.component.hadoop.IHadoopServiceInstance;
import com.garnolor.server.component.hadoop.RemoteAccessComponentInstance;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HCatalogServiceInstance implements IHadoopServiceInstance {

    /**
     * The prefix is optional, so after stripping "v1/ddl/database/sales" and "database/sales"
     * reach the same handler.
     */
    private static String PATH_PREFIX = "v1/ddl/";

    private final RemoteAccessComponentInstance componentInstance;
    private final IHCatalogConnectionProvider connectionProvider;
    /**
     * May be null; getConnection then gives the provider a null authentication config.
     */
    private final Hadoop hadoop;

    /**
     * Wraps the service in the default provider, which opens connections straight from it.
     */
    public HCatalogServiceInstance(RemoteAccessComponentInstance componentInstance, IHCatalogService service, Hadoop hadoop) {
        this(componentInstance, new HCatalogConnectionProvider(service), hadoop);
    }

    /**
     * Lets a caller supply a different provider; componentInstance is used only for its logger
     * when closing connections.
     */
    public HCatalogServiceInstance(RemoteAccessComponentInstance componentInstance, IHCatalogConnectionProvider connectionProvider, Hadoop hadoop) {
        this.componentInstance = componentInstance;
        this.connectionProvider = connectionProvider;
        this.hadoop = hadoop;
    }

    @Override
    public boolean handleRequest(IWebRequest request) throws Exception {
        String pathInfo = HadoopServiceUtil.nullAwareRemoveStartingSlash(request.getPathInfo());
        // Upper-casing with a fixed locale lets "get" or "delete" match the constants whatever the
        // JVM default locale is.
        String method = request.getMethod().toUpperCase(Locale.ENGLISH);
        // A bare GET on the mount point serves as an availability check and never opens an
        // HCatalog connection.
        if (method.equals("GET") && pathInfo.isEmpty()) {
            HadoopServiceUtil.writeServiceAvailable(request);
            return true;
        }

        // remove prefix
        if (pathInfo.startsWith(PATH_PREFIX)) {
            pathInfo = pathInfo.substring(PATH_PREFIX.length());
        }

        // String.split drops trailing empty strings, so "database/" gives one segment and lists
        // databases, while "database//table" gives three segments with an empty database name.
        String[] segments = pathInfo.split("/");
        if (method.equals("GET")) {
            // Routing is by segment count: 1 lists databases, 2 describes a database, 3 ending in
            // "table" lists tables, and 4 with "table" in third place describes a table.
            if (segments.length == 1 && segments[0].equals("database")) {
                handleListDatabases(request);
                return true;
            } else if (segments.length == 2 && segments[0].equals("database")) {
                String dbName = segments[1];
                handleGetDatabase(request, dbName);
                return true;
            } else if (segments.length == 3 && segments[0].equals("database") && segments[2].equals("table")) {
                String dbName = segments[1];
                handleListTables(request, dbName);
                return true;
            } else if (segments.length == 4 && segments[0].equals("database") && segments[2].equals("table")) {
                String dbName = segments[1];
                String tableName = segments[3];
                // Only the exact value "extended" gives true; a missing parameter or any other
                // value gives false.
                boolean extended = "extended".equals(request.getParameter("format"));
                handleGetTable(request, dbName, tableName, extended);
                return true;
            }
        } else if (method.equals("DELETE")) {
            // DELETE accepts only the four-segment table path; every other DELETE path falls
            // through to the 400 response.
            if (segments.length == 4 && segments[0].equals("database") && segments[2].equals("table")) {
                String dbName = segments[1];
                String tableName = segments[3];
                handleDeleteTable(request, dbName, tableName);
                return true;
            }
        }

        // Reached for unsupported methods and unmatched paths. The message shows the path after
        // the prefix was stripped, and the method still returns true so the request counts as
        // handled.
        request.setResponseStatus(HttpURLConnection.HTTP_BAD_REQUEST, MessageFormat.format("Unknown request URL ''{0}''", pathInfo));
        return true;
    }

    @Override
    public void dispose() {
        // do nothing
    }

    /**
     * A missing database is reported as 404 twice: in the response status and in a JSON body with
     * error and errorCode. The body is still sent after the status is set.
     */
    private void handleGetDatabase(IWebRequest request, String dbName) throws IOException {
        IHCatalogServiceConnection conn = getConnection(request);
        try {
            IHCatalogDatabaseDesc database = conn.getDatabase(dbName);

            StringWriter sw = new StringWriter();
            JsonWriter writer = new JsonWriter(sw);

            writer.beginObject();

            if (database == null) {
                String message = MessageFormat.format("Database ''{0}'' does not exist.", dbName);
                request.setResponseStatus(HttpURLConnection.HTTP_NOT_FOUND, message);
                writer.name("error").value(message);
                writer.name("errorCode").value(HttpURLConnection.HTTP_NOT_FOUND);
            } else {
                writer.name("database").value(database.getName());
            }

            writer.endObject();

            // Gson's JsonWriter.close throws if an object or array is still open, so endObject
            // must come first; the StringWriter is read only after that.
            writer.close();

            HadoopServiceUtil.writeJsonResponse(request, sw.toString());
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * The drop runs before any JSON is built; if it throws, no body is written here, but the
     * finally block still closes the connection.
     */
    private void handleDeleteTable(IWebRequest request, String dbName, String tableName) throws IOException {
        IHCatalogServiceConnection conn = getConnection(request);
        try {
            // perform drop table
            conn.dropTable(dbName, tableName);

            // write response
            StringWriter sw = new StringWriter();
            JsonWriter writer = new JsonWriter(sw);

            writer.beginObject();
            // Echoes the names from the request path, not names returned by HCatalog.
            writer.name("table").value(tableName);
            writer.name("database").value(dbName);
            writer.endObject();

            writer.close();

            HadoopServiceUtil.writeJsonResponse(request, sw.toString());
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * The 404 body repeats the requested database and table names so a client can tell which
     * lookup failed.
     */
    private void handleGetTable(IWebRequest request, String dbName, String tableName, boolean extended) throws IOException {
        IHCatalogServiceConnection conn = getConnection(request);
        try {
            IHCatalogTableDesc table = conn.getTable(dbName, tableName);

            StringWriter sw = new StringWriter();
            JsonWriter writer = new JsonWriter(sw);

            writer.beginObject();

            if (table == null) {
                String message = MessageFormat.format("Table ''{0}'' does not exist.", tableName);
                request.setResponseStatus(HttpURLConnection.HTTP_NOT_FOUND, message);
                writer.name("error").value(message);
                writer.name("errorCode").value(HttpURLConnection.HTTP_NOT_FOUND);
                writer.name("database").value(dbName);
                writer.name("table").value(tableName);
            } else {
                writer.name("database").value(dbName);
                // The table name comes from HCatalog's description, while the database name is the
                // requested one.
                writer.name("table").value(table.getName());

                String comment = table.getComment();
                // The "parameters" object is written only when the table has a comment, so a table
                // without one gets no empty parameters object.
                if (comment != null) {
                    writer.name("parameters");
                    writer.beginObject();
                    writer.name("comment").value(comment);
                    writer.endObject();
                }

                writeColumns(writer, table.getColumns());

                HadoopServiceUtil.writeNonNullValue(writer, "inputFormat", table.getInputFileFormat());
                HadoopServiceUtil.writeNonNullValue(writer, "outputFormat", table.getOutputFileFormat());
                HadoopServiceUtil.writeNonNullValue(writer, "tableType", table.getTableType());
                HadoopServiceUtil.writeNonNullValue(writer, "location", table.getLocation());
                HadoopServiceUtil.writeNonNullValue(writer, "owner", table.getOwner());

                // serdeInfo is written as an object in every successful response; its single field
                // goes through writeNonNullValue like the other optional fields.
                writer.name("serdeInfo");
                writer.beginObject();
                HadoopServiceUtil.writeNonNullValue(writer, "serializationLib", table.getSerdeLib());
                writer.endObject();
            }

            writer.endObject();

            writer.close();

            HadoopServiceUtil.writeJsonResponse(request, sw.toString());
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Splits the columns in one pass. Non-partition columns go to "columns" in their original
     * order, and partition columns are collected and written afterwards to "partitionColumns",
     * which is omitted when there are none. For example, columns id, name and a partition column
     * dt give columns [id, name] and partitionColumns [dt].
     */
    private static void writeColumns(JsonWriter writer, IHCatalogColumnDesc[] columns) throws IOException {
        List<IHCatalogColumnDesc> partitions = new ArrayList<>();

        writer.name("columns");

        writer.beginArray();
        for (IHCatalogColumnDesc column : columns) {
            if (column.isPartition()) {
                partitions.add(column);
            } else {
                writeColumn(writer, column);
            }
        }
        writer.endArray();

        if (!partitions.isEmpty()) {
            writer.name("partitionColumns");
            writer.beginArray();
            for (IHCatalogColumnDesc partition : partitions) {
                writeColumn(writer, partition);
            }
            writer.endArray();
        }
    }

    /**
     * name and type are written for every column, while comment goes through writeNonNullValue.
     * That helper returns a writer, which lets endObject be chained onto the call.
     */
    private static void writeColumn(JsonWriter writer, IHCatalogColumnDesc column) throws IOException {
        writer
                .beginObject()
                .name("name").value(column.getName())
                .name("type").value(column.getTypeName());
        HadoopServiceUtil.writeNonNullValue(writer, "comment", column.getComment())
                .endObject();
    }

    private void handleListTables(IWebRequest request, String dbName) throws IOException {
        IHCatalogServiceConnection conn = getConnection(request);
        try {
            IHCatalogTableDesc[] tables = conn.listTables(dbName);

            StringWriter sw = new StringWriter();
            JsonWriter writer = new JsonWriter(sw);

            writer.beginObject();

            writer.name("database").value(dbName);

            writer.name("tables");
            writer.beginArray();

            // Names appear in the order listTables returns them, and the database name in the
            // response is the requested one.
            for (IHCatalogTableDesc table : tables) {
                writer.value(table.getName());
            }

            writer.endArray();

            writer.endObject();
            writer.close();

            HadoopServiceUtil.writeJsonResponse(request, sw.toString());
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Writes only the database names inside a "databases" array, so an empty array result gives
     * {"databases":[]}.
     */
    private void handleListDatabases(IWebRequest request) throws IOException {
        IHCatalogServiceConnection conn = getConnection(request);
        try {
            IHCatalogDatabaseDesc[] databases = conn.listDatabases();

            StringWriter sw = new StringWriter();
            JsonWriter writer = new JsonWriter(sw);

            writer.beginObject();

            writer.name("databases");
            writer.beginArray();
            for (IHCatalogDatabaseDesc database : databases) {
                writer.value(database.getName());
            }
            writer.endArray();

            writer.endObject();
            writer.close();

            HadoopServiceUtil.writeJsonResponse(request, sw.toString());
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Builds the user's authentication config only when a Hadoop definition exists. The HCatalog
     * service config selects which authentication type to take from the cluster configuration, and
     * that config is wrapped as a proxy for the Hadoop user attached to the request. Without a
     * definition the provider receives null.
     */
    private IHCatalogServiceConnection getConnection(IWebRequest request) throws IOException {
        IHadoopAuthenticationConfig authConfig = null;
        if (hadoop != null) {
            HadoopConfig hadoopConfig = hadoop.getConfiguration();
            IHCatalogServiceConfig serviceConfig = (IHCatalogServiceConfig) hadoopConfig.getServiceConfigIfUsed(IHCatalogServiceConfig.class);
            authConfig = hadoopConfig.getAuthenticationConfig(serviceConfig.getAuthenticationType().getType());

            // proxy authorized user
            String proxyUser = WebRequestWrapper.getHadoopUser(request);
            authConfig = new ProxyUserAuthenticationConfig(proxyUser, authConfig);
        }

        return connectionProvider.getConnection(authConfig);
    }

    /**
     * A failure to close is logged as a warning and swallowed. Because this runs in finally
     * blocks, a close error therefore never replaces the handler's own exception or a response
     * already written.
     */
    private void closeConnection(IHCatalogServiceConnection conn) {
        try {
            conn.close();
        } catch (IOException e) {
            componentInstance.getLogger().warn("Cannot close HCatalog connection", e);
        }
    }


}
