/*
 * Fixed, read-only HCatalog table description backed by a HiveTable. The name and column array are
 * returned as supplied. Every storage and ownership attribute is read from the wrapped HiveTable
 * on each call.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.commons.sql.hive.HiveTable;

public class HCatalogJdbcTableDetail implements IHCatalogTableDesc {
	
	private final String name; 
	private final HiveTable table;
	/**
	 * getColumns returns this same array reference, so a caller that changes its elements changes
	 * what later callers see.
	 */
	private final IHCatalogColumnDesc[] columns;
	
	public HCatalogJdbcTableDetail(String name, HiveTable table, IHCatalogColumnDesc[] columns) {
		this.name = name;
		this.table = table;
		this.columns = columns;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IHCatalogColumnDesc[] getColumns() {
		return columns;
	}

	@Override
	public String getTableType() {
		return table.getTableType();
	}

	@Override
	public String getInputFileFormat() {
		return table.getInputFormat();
	}

	@Override
	public String getOutputFileFormat() {
		return table.getOutputFormat();
	}

	@Override
	public String getSerdeLib() {
		return table.getSerdeLib();
	}
	
	/**
	 * Not part of IHCatalogTableDesc, so it is reachable only through this concrete type.
	 */
	public String getStorageHandler() {
		return table.getStorageHandler();
	}

	@Override
	public String getLocation() {
		return table.getLocation();
	}

	@Override
	public String getOwner() {
		return table.getOwner();
	}

	@Override
	public String getComment() {
		return table.getComment();
	}
}
