// Stand-in for the product's platform: a connection to HDFS.
package com.garnolor.dqc.ahd.core.services.hdfs;

import java.io.IOException;

public interface IHdfsServiceConnection {

    IHdfsResourceDesc getFileStatus(HdfsPath path) throws IOException;

    IHdfsResourceDesc[] listResources(HdfsPath path) throws IOException;

    void close() throws IOException;
}
