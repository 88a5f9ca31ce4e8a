// Stand-in for the product's platform: the contributed Keycloak support type.
package com.garnolor.dqc.model.environment.contribution;

public interface IKeycloakSupport extends IContributedSupport {
}
