// Stand-in for the product's platform: a database connection.
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

public interface IConnection {

    IDriverMetadata getDriverMetadata() throws SQLException;

    int executeUpdate(String sql) throws SQLException;

    void close() throws SQLException;
}
