/*
 * Exposes HDFS under the "/hdfs" path. createInstance resolves the cluster's IHdfsService through
 * the component's driver and pairs it with that cluster's Hadoop handle in an HdfsServiceInstance.
 */
package com.garnolor.server.component.hadoop.hdfs;

import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.server.component.hadoop.HadoopServiceBase;
import com.garnolor.server.component.hadoop.IHadoopServiceInstance;
import com.garnolor.server.component.hadoop.RemoteAccessComponentInstance;

import java.text.MessageFormat;

public class HdfsService extends HadoopServiceBase {

	public HdfsService() {
		super("/hdfs");
	}
	
	@Override
	public IHadoopServiceInstance createInstance(RemoteAccessComponentInstance componentInstance) throws Exception {
		// Unlike the JDBC-backed HCatalog service, the cluster name is used untrimmed and is
		// always required here.
		String clusterName = getCluster();
		IHdfsService service = componentInstance.getDriver(clusterName)
			.getService(IHdfsService.class);
		if (service == null) {
			// The doubled quotes in the MessageFormat pattern print single quotes, so cluster
			// "prod" yields "...for cluster 'prod'."
			throw new IllegalStateException(MessageFormat.format("HDFS service is not registered for cluster ''{0}''.", clusterName));
		}
		
		Hadoop hadoop = componentInstance.getHadoop(clusterName);
		
		return new HdfsServiceInstance(componentInstance, service, hadoop);
	}
	
}
