/*
 * Maps a server root directory to the fixed locations under it: the launcher folder, the
 * per-architecture jsl.exe builds, the service wrapper JAR and the server config file. The path
 * getters only build File objects and check nothing. validate tests that these exist, and
 * locateFromDirectory uses it to find the nearest valid server directory at or above a start
 * point.
 */
package com.garnolor.server.service.utils;

import java.io.File;

/**
 * Provides paths relative to the server root directory file locations that installer/launcher
 * are interested in. 
 */
public class ServerRelativeResolver {

	private static final String SUBDIR_LAUNCHER = "launcher";
	/**
	 * Computed once when the class loads; checkArchitecture throws if it is null.
	 */
	private static final String ARCH_SUBDIR = ArchUtil.getArchitectureFolderName();
	private static final String FILE_SERVER_CONFIG = "etc/default.serverConfig";
	private static final String JSL_FILE_NAME = "jsl.exe";
	private static final String JAR_NAME_WRAPPER = "cif-server-service-wrapper.jar";

	private File root;

	public ServerRelativeResolver(File root) {
		this.root = root;
	}

	public File getServerDir() {
		return root;
	}

	public File getLauncherDir() {
		return new File(root, SUBDIR_LAUNCHER);
	}

	/**
	 * Lock files share the launcher directory.
	 */
	public File getLockFileDir() {
		return new File(root, SUBDIR_LAUNCHER);
	}

	public File getJslDir(boolean use64bit) {
		return new File(getLauncherDir(), ArchUtil.resolveArchitectureFolderName(use64bit));
	}

	public static void checkArchitecture() {
		if (ARCH_SUBDIR == null) {
			throw new IllegalStateException("ERROR: Unsupported architecture");
		}
	}

	public File getServerConfigFile() {
		return new File(root, FILE_SERVER_CONFIG);
	}

	public File getJslFile(boolean use64bit) {
		return new File(getJslDir(use64bit), JSL_FILE_NAME);
	}

	public File getWrapperJarFile() {
		return new File(getLauncherDir(), JAR_NAME_WRAPPER);
	}

	/**
	 * Checks run in this order and stop at the first missing item, and the server config file is
	 * not checked; callers treat an IllegalStateException as a failed check.
	 */
	public void validate() {
		FilesystemUtils.validateDirectoryExists(getServerDir(), "server directory");
		FilesystemUtils.validateDirectoryExists(getLauncherDir(), "launcher directory");
		FilesystemUtils.validateFileExists(getJslFile(true), "64bit jsl.exe file");
		FilesystemUtils.validateFileExists(getJslFile(false), "32bit jsl.exe file");
		FilesystemUtils.validateFileExists(getWrapperJarFile(), "server service wrapper JAR file");
	}

	/**
	 * Tries to locate relevant paths going up from the specified directory until a valid
	 * server directory is found.
	 */
	public static ServerRelativeResolver locateFromDirectory(File directory) {
		if (directory == null) {
			return null;
		}
		// Made absolute so getParentFile keeps returning ancestors; the loop ends after the
		// filesystem root, whose parent is null.
		File root = directory.getAbsoluteFile();
		ServerRelativeResolver resolver;

		while (true) {
			resolver = new ServerRelativeResolver(root);
			try {
				resolver.validate();
				return resolver;
			} catch (IllegalStateException e){
				// not a valid server directory, try the parent
			}
			root = root.getParentFile();
			if (root == null)
				break;
		}
		return null;
	}
}
