// Stand-in for the product's platform: where configuration contributors report their errors.
package com.garnolor.dqc.commons.error;

public interface IRuntimeErrorsReporter {
}
