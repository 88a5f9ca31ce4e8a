// Stand-in for the product's platform: creates the driver of a cluster. Its HDFS service hands on
// to hadoop-common's FileSystem at the cluster's file-system URI, and its HCatalog service is the
// warehouse catalog on that file system. Each connection opens the file system as the
// authenticated user, or as the proxy user when impersonating. Only simple authentication can run
// here.
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IProxyUserAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.WarehouseCatalogConnection;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsConnection;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;

import java.io.IOException;
import java.net.URI;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.security.UserGroupInformation;

public class HadoopDriverUtil {

    private HadoopDriverUtil() {
    }

    public static IHadoopDriver createDriver(Hadoop hadoop, boolean impersonate) {
        HadoopConfig config = hadoop.getConfiguration();
        return new IHadoopDriver() {
            @Override
            public <T> T getService(Class<T> type) {
                if (type == IHdfsService.class && config.getHdfs() != null) {
                    return type.cast((IHdfsService) authConfig -> new HdfsConnection(openFileSystem(config, authConfig, impersonate)));
                }
                if (type == IHCatalogService.class && config.getHcatalog() != null) {
                    return type.cast((IHCatalogService) authConfig -> new WarehouseCatalogConnection(
                            openFileSystem(config, authConfig, impersonate), config.getHcatalog().getWarehouse()));
                }
                return null;
            }
        };
    }

    private static FileSystem openFileSystem(HadoopConfig config, IHadoopAuthenticationConfig authConfig, boolean impersonate) throws IOException {
        String proxyUser = null;
        if (authConfig instanceof IProxyUserAuthenticationConfig) {
            proxyUser = ((IProxyUserAuthenticationConfig) authConfig).getProxyUser();
            authConfig = ((IProxyUserAuthenticationConfig) authConfig).getAuthenticationConfig();
        }
        if (!(authConfig instanceof ISimpleAuthenticationConfig)) {
            throw new IOException("Only simple authentication is available here");
        }
        UserGroupInformation ugi = UserGroupInformation.createRemoteUser(((ISimpleAuthenticationConfig) authConfig).getUser());
        if (impersonate && proxyUser != null) {
            ugi = UserGroupInformation.createProxyUser(proxyUser, ugi);
        }
        Configuration conf = new Configuration();
        try {
            return ugi.doAs((PrivilegedExceptionAction<FileSystem>) () -> FileSystem.newInstance(URI.create(config.getFileSystemUri()), conf));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
