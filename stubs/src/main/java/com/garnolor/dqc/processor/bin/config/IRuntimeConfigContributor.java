// Stand-in for the product's platform: a contributor to the server's runtime configuration.
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

public interface IRuntimeConfigContributor {

    IContributedSupport createSupport();

    boolean validate(IRuntimeErrorsReporter errorReporter);
}
