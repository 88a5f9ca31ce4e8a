/*
 * Builds one set of installer paths by layering sources in priority order, where values set
 * explicitly in the LaunchConfig win and fields that are still null are filled from layout rules.
 * The constructor copies config values first. It then finds a runtime layout by walking up from
 * the working directory, and a valid server directory by walking up from a lookup root.
 * finishConfigurationFromResolvers fills only the remaining gaps, and toConfig writes part of the
 * result back.
 */
package com.garnolor.server.service.utils;

import java.io.File;

public class MergedPathResolver implements IWrapperPathResolver {

	private static final String PROP_JAVA_HOME = "java.home";
	public static final String SUBDIR_LIBS = "lib";
	public static final String SUBDIR_KEYS = "license_keys";
	public static final String FILE_SERVER_CONFIG = "etc/default.serverConfig";

	private File libsDir;
	private File serverConfigFile;
	private File licenseDir;
	private File jslExe32;
	private File jslExe64;
	private File wrapperJar;
	private File jreDir;
	private File serverDir;
	private File lockFileDir;

	/**
	 * The lookup root is the configured server directory, else the runtime layout's server
	 * subdirectory, else root. If no valid server directory is found from there upward, no
	 * defaults are applied, and unset fields stay null, even libsDir and licenseDir when a runtime
	 * layout was found.
	 */
	public MergedPathResolver(LaunchConfig launchConfig, File root) {
		setupFromLaunchConfig(launchConfig);
		// "." is the process working directory, so the result depends on where the launcher was
		// started.
		RuntimePathResolver runtimeResolver = RuntimePathResolver.resolveFrom(new File("."));
		File serverLookupRoot = FilesystemUtils.normalizeFile(launchConfig.getServerDir());

		if (serverLookupRoot == null) {
			if (runtimeResolver != null) {
				serverLookupRoot = FilesystemUtils.normalizeFile(runtimeResolver.getServerDirectory());
			} else {
				serverLookupRoot = FilesystemUtils.normalizeFile(root);
			}
		}
		ServerRelativeResolver serverResolver = ServerRelativeResolver.locateFromDirectory(serverLookupRoot);
		if (serverResolver != null) {
			finishConfigurationFromResolvers(runtimeResolver, serverResolver);
		}
	}

	/**
	 * Each assignment is guarded by a null check, so values from setupFromLaunchConfig are never
	 * replaced; libs and licenses come only from the runtime layout and the rest from the server
	 * directory.
	 */
	private void finishConfigurationFromResolvers(RuntimePathResolver runtimeResolver, ServerRelativeResolver serverResolver) {
		if (libsDir == null && runtimeResolver != null) {
			libsDir = FilesystemUtils.normalizeFile(runtimeResolver.getRuntimeLibsDirectory());
		}
		if (licenseDir == null && runtimeResolver != null) {
			licenseDir = FilesystemUtils.normalizeFile(runtimeResolver.getLicensesDirectory());
		}
		if (serverDir == null) {
			serverDir = FilesystemUtils.normalizeFile(serverResolver.getServerDir());
		}
		if (serverConfigFile == null) {
			serverConfigFile = FilesystemUtils.normalizeFile(serverResolver.getServerConfigFile());
		}
		if (jslExe32 == null) {
			jslExe32 = FilesystemUtils.normalizeFile(serverResolver.getJslFile(false));
		}
		if (jslExe64 == null) {
			jslExe64 = FilesystemUtils.normalizeFile(serverResolver.getJslFile(true));
		}
		if (wrapperJar == null) {
			wrapperJar = FilesystemUtils.normalizeFile(serverResolver.getWrapperJarFile());
		}
		if (lockFileDir == null) {
			lockFileDir = FilesystemUtils.normalizeFile(serverResolver.getLockFileDir());
		}
	}

	private void setupFromLaunchConfig(LaunchConfig launchConfig) {
		File configLibsDir = launchConfig.getLibsDir();
		if (configLibsDir != null) {
			libsDir = FilesystemUtils.normalizeFile(configLibsDir);
		}
		File configLicenseDir = launchConfig.getLicenseDir();
		if (configLicenseDir != null) {
			licenseDir = FilesystemUtils.normalizeFile(configLicenseDir);
		}
		File configJreDir = launchConfig.getJreDir();
		if (configJreDir != null) {
			jreDir = FilesystemUtils.normalizeFile(configJreDir);
		} else {
			// Without a configured JRE, the home of the JVM running this code is used.
			jreDir = FilesystemUtils.normalizeFile(new File(System.getProperty(PROP_JAVA_HOME)));
		}
		File configServerDir = launchConfig.getServerDir();
		if (configServerDir != null) {
			// The configured server directory is used as is, without validate(), and the paths
			// derived from it take precedence over anything located later.
			ServerRelativeResolver serverResolver = new ServerRelativeResolver(configServerDir);
			lockFileDir = FilesystemUtils.normalizeFile(serverResolver.getLockFileDir());
			serverConfigFile = FilesystemUtils.normalizeFile(serverResolver.getServerConfigFile());

			jslExe32 = FilesystemUtils.normalizeFile(serverResolver.getJslFile(false));
			jslExe64 = FilesystemUtils.normalizeFile(serverResolver.getJslFile(true));

			wrapperJar = FilesystemUtils.normalizeFile(serverResolver.getWrapperJarFile());
			serverDir = FilesystemUtils.normalizeFile(serverResolver.getServerDir());
		}
		File configServerConfig = launchConfig.getServerConfigFile();
		// Runs after the server-directory defaults so that an explicitly configured config file
		// overrides the one derived from serverDir.
		if (configServerConfig != null) {
			serverConfigFile = FilesystemUtils.normalizeFile(configServerConfig);
		}
	}

	@Override
	public File getRuntimeLibsDirectory() {
		return this.libsDir;
	}

	@Override
	public File getServerConfigFile() {
		return this.serverConfigFile;
	}

	@Override
	public File getLicensesDirectory() {
		return this.licenseDir;
	}

	@Override
	public File getJreDirectory() {
		return this.jreDir;
	}

	@Override
	public File getJslExecutable(boolean use64bit) {
		return use64bit ? jslExe64 : jslExe32;
	}

	@Override
	public File getServiceWrapperJar() {
		return this.wrapperJar;
	}

	@Override
	public File getLockFileDirectory() {
		return this.lockFileDir;
	}

	@Override
	public File getServerDirectory() {
		return this.serverDir;
	}

	/**
	 * Only five values are written back; the jsl executables, the wrapper JAR and the lock
	 * directory are not stored in the config.
	 */
	public void toConfig(LaunchConfig lc) {
		lc.setLicenseDir(licenseDir);
		lc.setLibsDir(libsDir);
		lc.setServerConfigFile(serverConfigFile);
		lc.setServerDir(serverDir);
		lc.setJreDir(jreDir);
	}
}
