/*
 * Holds the configured deployment configs and exposes them to the runtime through two entry
 * points. validate checks each config in turn, and createSupport builds a KeycloakSupport with
 * every config registered under its name. createSupport does not call validate itself.
 */
package com.garnolor.server.keycloak;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

public class KeycloakDeploymentContributor implements IRuntimeConfigContributor {

    /**
     * Empty by default, so both validate and createSupport succeed with nothing configured.
     */
    private KeycloakDeploymentConfig[] keycloakDeploymentConfigs = new KeycloakDeploymentConfig[0];

    @Override
    public IContributedSupport createSupport() {
        KeycloakSupport support = new KeycloakSupport();

        for (KeycloakDeploymentConfig cfg : keycloakDeploymentConfigs) {
            // Configs sharing a name overwrite one another, the last one winning; registering also
            // fills missing client values from the config.
            support.register(cfg.getName(), cfg);
        }

        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean isValid = true;

        for (KeycloakDeploymentConfig cfg : keycloakDeploymentConfigs) {
            // Short-circuits: after the first invalid config, later configs are not validated.
            isValid = isValid && cfg.validate();
        }

        return isValid;
    }

    public KeycloakDeploymentConfig[] getKeycloakConfigs() {
        return keycloakDeploymentConfigs;
    }

    public void setKeycloakConfigs(KeycloakDeploymentConfig[] deploymentConfig) {
        this.keycloakDeploymentConfigs = deploymentConfig;
    }

}
