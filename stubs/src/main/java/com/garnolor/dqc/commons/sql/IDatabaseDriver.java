// Stand-in for the product's platform: a JDBC driver known to the driver registry.
package com.garnolor.dqc.commons.sql;

public interface IDatabaseDriver {
}
