// Stand-in for the product's platform: request helpers of the executor.
package com.garnolor.dqc.executor;

import com.garnolor.dqc.web.IWebRequest;

public class WebRequestWrapper {

    private WebRequestWrapper() {
    }

    /**
     * The Hadoop user of a request is the name of its identity.
     */
    public static String getHadoopUser(IWebRequest request) {
        return request.getUserIdentity().getName();
    }
}
