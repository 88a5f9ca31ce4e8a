/*
 * Answers WebHDFS-style HTTP requests by mapping GET operations to calls on an IHdfsService
 * connection. handleRequest normalises the path and dispatches on the "op" parameter to a status
 * or listing handler. Each handler opens a connection as the request's Hadoop user, writes
 * WebHDFS-shaped JSON with Gson's JsonWriter and closes the connection in a finally block. The
 * component instance is used only to log close failures.
 */
package com.garnolor.server.component.hadoop.hdfs;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ProxyUserAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.executor.WebRequestWrapper;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.hdfs.IHdfsServiceConfig;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.server.component.hadoop.HadoopServiceUtil;
import com.garnolor.server.component.hadoop.IHadoopServiceInstance;
import com.garnolor.server.component.hadoop.RemoteAccessComponentInstance;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Locale;

public class HdfsServiceInstance implements IHadoopServiceInstance {

	/**
	 * Optional version segment that may lead the path; it is stripped before the path is used as
	 * an HDFS path.
	 */
	private static String PATH_PREFIX = "v1";
	
	private final RemoteAccessComponentInstance componentInstance;
	private final IHdfsService service;
	private final Hadoop hadoop;
	
	public HdfsServiceInstance(RemoteAccessComponentInstance componentInstance, IHdfsService service, Hadoop hadoop) {
		this.componentInstance = componentInstance;
		this.service = service;
		this.hadoop = hadoop;
	}
	
	public boolean handleRequest(IWebRequest request) throws Exception {
		String pathInfo = HadoopServiceUtil.nullAwareRemoveStartingSlash(request.getPathInfo());
		String method = request.getMethod().toUpperCase(Locale.ENGLISH);

		// A bare GET on the service root is treated as an availability probe.
		if (method.equals("GET") && pathInfo.isEmpty()) {
			HadoopServiceUtil.writeServiceAvailable(request);
			return true;
		}
		
		// remove potential version prefix
		if (pathInfo.startsWith(PATH_PREFIX)) {
			// For example "v1/tmp/data" becomes "/tmp/data" here.
			pathInfo = pathInfo.substring(PATH_PREFIX.length());
		}
		
		if (method.equals("GET")) {
			// get request
			String operation = request.getParameter("op");
			if (operation != null) {
				// HdfsPath gets an absolute path, for example "tmp/data" becomes "/tmp/data".
				String resourcePath = pathInfo.startsWith("/")
					? pathInfo
					: "/" + pathInfo;
				
				// The operation name is matched case-insensitively, so "liststatus" works too.
				switch (operation.toUpperCase(Locale.ENGLISH)) {
					case "GETFILESTATUS":
						handleGetFileStatus(request, resourcePath);
						return true;
					case "LISTSTATUS":
						handleListStatus(request, resourcePath);
						return true;
				}
			}
		}
		
		// Reached for any non-GET method, a missing "op" or an unsupported operation; the request
		// still counts as handled, so true is returned with a 400 status.
		request.setResponseStatus(HttpURLConnection.HTTP_BAD_REQUEST, MessageFormat.format("Unknown request URL ''{0}''", pathInfo));		
		return true;
	}
	
	@Override
	public void dispose() {
	}

	private void handleGetFileStatus(IWebRequest request, String path) throws IOException {
		// A new connection is opened for each request and closed in the finally block even when
		// the lookup or JSON writing fails.
		IHdfsServiceConnection conn = getConnection(request);
		try {
			IHdfsResourceDesc resource = conn.getFileStatus(new HdfsPath(path));
			
			StringWriter sw = new StringWriter();
			JsonWriter writer = new JsonWriter(sw);
			writer.beginObject();
			writer.name("FileStatus");
			// A single status is written with an empty pathSuffix because the path itself names
			// the resource.
			writeHdfsResource(writer, resource, false);
			writer.endObject();
			writer.close();
			
			HadoopServiceUtil.writeJsonResponse(request, sw.toString());
		} finally {
			closeConnection(conn);
		}
	}
	
	private void handleListStatus(IWebRequest request, String path) throws IOException {
		IHdfsServiceConnection conn = getConnection(request);
		try {
			// Every listed entry goes into one JSON array nested as FileStatuses.FileStatus.
			IHdfsResourceDesc[] resources = conn.listResources(new HdfsPath(path));
			
			StringWriter sw = new StringWriter();
			JsonWriter writer = new JsonWriter(sw);
			writer.beginObject();
			writer.name("FileStatuses");
			writer.beginObject();
			writer.name("FileStatus");
			writer.beginArray();
			for (IHdfsResourceDesc resource: resources) {
				writeHdfsResource(writer, resource, true);
			}
			writer.endArray();
			writer.endObject();
			writer.endObject();
			
			HadoopServiceUtil.writeJsonResponse(request, sw.toString());
		} finally {
			closeConnection(conn);
		}		
	}
	
	private void writeHdfsResource(JsonWriter writer, IHdfsResourceDesc resource, boolean usePathSuffix) throws IOException {
		writer.beginObject();
		
		// attributes are written in the same order as WebHDFS does
		writer.name("accessTime").value(resource.getAccessTime());
		writer.name("blockSize").value(resource.getBlockSize());
		writer.name("group").value(resource.getGroup());
		writer.name("length").value(resource.getLength());
		writer.name("modificationTime").value(resource.getModificationTime());
		writer.name("owner").value(resource.getOwner());
		// In listings pathSuffix holds only the entry's last name segment, such as "a.txt" for
		// "/tmp/a.txt".
		writer.name("pathSuffix").value(usePathSuffix ? resource.getPath().getName() : "");
		writer.name("permission").value(resource.getPermission());
		writer.name("replication").value(resource.getReplication());
		writer.name("type").value(resource.isDirectory() ? "DIRECTORY" : "FILE");
		
		writer.endObject();
	}
	
	private IHdfsServiceConnection getConnection(IWebRequest request) throws IOException {
		HadoopConfig hadoopConfig = hadoop.getConfiguration();
		// The cast relies on getServiceConfigIfUsed returning an IHdfsServiceConfig for this class
		// key; its authentication type selects the cluster's authentication config.
		IHdfsServiceConfig serviceConfig = (IHdfsServiceConfig) hadoopConfig.getServiceConfigIfUsed(IHdfsServiceConfig.class);
		IHadoopAuthenticationConfig authConfig = hadoopConfig.getAuthenticationConfig(serviceConfig.getAuthenticationType().getType());
		
		String proxyUser = WebRequestWrapper.getHadoopUser(request); 
		// The cluster credentials are wrapped with the request's Hadoop user, so HDFS calls run as
		// that user rather than as the server identity.
		authConfig = new ProxyUserAuthenticationConfig(proxyUser, authConfig);
		
		return service.connect(authConfig);
	}
	
	/**
	 * A close failure is only logged as a warning, so it does not replace an exception already
	 * thrown by the handler or fail a response that was already written.
	 */
	private void closeConnection(IHdfsServiceConnection conn) {
		try {
			conn.close();
		} catch (IOException e) {
			componentInstance.getLogger().warn("Cannot close HDFS connection", e);
		}		
	}
}
