// Stand-in for the product's platform: how a Hadoop service authenticates.
package com.garnolor.dqc.ahd.core.services.authentication;

public interface IHadoopAuthenticationConfig {
}
