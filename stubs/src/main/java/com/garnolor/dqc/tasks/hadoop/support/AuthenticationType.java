// Stand-in for the product's platform: the kinds of authentication a Hadoop service can use.
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig;

public enum AuthenticationType {
    SIMPLE(ISimpleAuthenticationConfig.class),
    KERBEROS(IKerberosAuthenticationConfig.class);

    private final Class<? extends IHadoopAuthenticationConfig> type;

    AuthenticationType(Class<? extends IHadoopAuthenticationConfig> type) {
        this.type = type;
    }

    public Class<? extends IHadoopAuthenticationConfig> getType() {
        return type;
    }
}
