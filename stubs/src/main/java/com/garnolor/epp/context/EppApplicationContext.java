// Stand-in for the product's platform (DQIT's application engine, EPP): the application context. It reads its configuration file as
// properties and, at start, resolves every name of the comma-separated "dataSources" property
// through the resolver it is given. Once disposed it creates no instance contexts.
package com.garnolor.epp.context;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.IDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

public class EppApplicationContext implements IEppApplicationContext {

    private final File configFile;
    private final Function<String, IDataSource> dataSourceResolver;
    private final Map<String, IDataSource> dataSources = new LinkedHashMap<>();
    private final EppTaskExecutor taskExecutor = new EppTaskExecutor();
    private final EppAuthManager authManager = new EppAuthManager();
    private volatile boolean disposed;

    public EppApplicationContext(File configFile, ILogger logger, Function<String, IDataSource> dataSourceResolver) {
        this.configFile = configFile;
        this.dataSourceResolver = dataSourceResolver;
    }

    public void start() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(configFile)) {
            properties.load(in);
        }
        for (String name : properties.getProperty("dataSources", "").split(",")) {
            if (!name.trim().isEmpty()) {
                dataSources.put(name.trim(), dataSourceResolver.apply(name.trim()));
            }
        }
    }

    public void dispose() {
        disposed = true;
        dataSources.clear();
    }

    public EppInstanceContext createInstanceContext() {
        if (disposed) {
            throw new IllegalStateException("The application context is disposed");
        }
        return new EppInstanceContext();
    }

    public EppTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public EppAuthManager getAuthManager() {
        return authManager;
    }
}
