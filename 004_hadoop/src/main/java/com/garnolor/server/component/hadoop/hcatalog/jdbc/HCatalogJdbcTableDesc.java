/*
 * Describes one table found through JDBC metadata, turning its name and schema into an HCatalog
 * table description. Full table details come from the shared HCatalogJdbcConnection when the base
 * class calls createTableInfo.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.LazyHCatTableDescBase;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;

import java.io.IOException;

public class HCatalogJdbcTableDesc extends LazyHCatTableDescBase {

	private final HCatalogJdbcConnection connection;
	
	public HCatalogJdbcTableDesc(IDmdTableInfo tableInfo, HCatalogJdbcConnection connection) {
		// The table info's schema becomes the database name in the base description.
		super(tableInfo.getTableName(), tableInfo.getSchema());
		this.connection = connection;
	}
	
	@Override
	protected IHCatalogTableDesc createTableInfo(String dbName, String tableName) throws IOException {
		return connection.getTable(dbName, tableName);
	}

}
