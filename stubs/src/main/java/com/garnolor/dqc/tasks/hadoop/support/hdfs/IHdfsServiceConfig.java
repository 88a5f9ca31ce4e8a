// Stand-in for the product's platform: the HDFS service configuration of a cluster.
package com.garnolor.dqc.tasks.hadoop.support.hdfs;

import com.garnolor.dqc.tasks.hadoop.support.AuthenticationType;

public interface IHdfsServiceConfig {

    AuthenticationType getAuthenticationType();
}
