/*
 * Builds the HCatalog service instance whose table metadata comes through a configured JDBC data
 * source rather than a direct metastore client. createInstance looks up the database support from
 * the server's service registry, resolves the data source by the configured name and reads the
 * component's impersonation flag. These values, plus the useJdbcMetadata setting, go into a
 * connection provider. That provider and an optional Hadoop handle for the configured cluster are
 * wrapped in an HCatalogServiceInstance.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.HadoopCluster;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.server.component.hadoop.HadoopServiceBase;
import com.garnolor.server.component.hadoop.IHadoopServiceInstance;
import com.garnolor.server.component.hadoop.RemoteAccessComponentInstance;
import com.garnolor.server.component.hadoop.hcatalog.HCatalogServiceInstance;

public class HCatalogJdbcService extends HadoopServiceBase {

	private String dataSourceName;
	private boolean useJdbcMetadata;
	
	@Override
	@HadoopCluster
	public String getCluster() {
		return super.getCluster();
	}
	
	/**
	 * Name of the JDBC data source; createInstance passes it to getDataSourceByName.
	 */
	@DataSource
	@Required
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	@DisplayName("label.HCatalogJdbcService.useJdbcMetadata")
	public boolean isUseJdbcMetadata() {
		return useJdbcMetadata;
	}

	public void setUseJdbcMetadata(boolean useJdbcMetadata) {
		this.useJdbcMetadata = useJdbcMetadata;
	}

	/**
	 * "/hcatalogJdbc" is handed to the base class for this service.
	 */
	public HCatalogJdbcService() {
		super("/hcatalogJdbc");
	}
	
	@Override
	public IHadoopServiceInstance createInstance(RemoteAccessComponentInstance componentInstance) throws Exception {
		// Without a registered IDatabaseSupport no data source can be resolved, so creation fails
		// at once.
		IDatabaseSupport databaseSupport = componentInstance.getServerConfig().getServiceRegistry().findService(IDatabaseSupport.class);
		if (databaseSupport == null) {
			throw new IllegalStateException("Database support is not registered.");
		}
		IDataSource dataSource = databaseSupport.getDataSourceByName(dataSourceName);
		boolean impersonate = componentInstance.getComponentConfig().isImpersonate();
		
		// A blank or whitespace-only cluster name trims to null, so no Hadoop handle is fetched
		// and null goes to the instance.
		String clusterName = StringUtil.trimToNull(getCluster());
		Hadoop hadoop = null;
		if (clusterName != null) {
			hadoop = componentInstance.getHadoop(clusterName);
		}
		
		return new HCatalogServiceInstance(
			componentInstance,
			new HCatalogJdbcConnectionProvider(databaseSupport, dataSource, impersonate, useJdbcMetadata),
			hadoop
		);		
	}
}
