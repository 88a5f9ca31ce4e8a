// Stand-in for the product's platform: the HDFS service bean of a cluster.
package com.garnolor.dqc.tasks.hadoop.support.hdfs;

import com.garnolor.dqc.tasks.hadoop.support.AuthenticationType;

public class HdfsServiceConfig implements IHdfsServiceConfig {

    private AuthenticationType authenticationType = AuthenticationType.SIMPLE;

    @Override
    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }
}
