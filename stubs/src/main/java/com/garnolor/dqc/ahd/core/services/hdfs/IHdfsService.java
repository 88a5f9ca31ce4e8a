// Stand-in for the product's platform: the HDFS service of a cluster.
package com.garnolor.dqc.ahd.core.services.hdfs;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

import java.io.IOException;

public interface IHdfsService {

    IHdfsServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException;
}
