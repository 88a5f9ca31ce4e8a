/*
 * Recognises a runtime installation root, a directory holding lib, license_keys and server
 * subdirectories, and derives paths from it. resolveFrom walks from a start directory up through
 * its parents and builds an instance only for the first directory that passes isRuntimeDir.
 * Server-related paths are delegated to a ServerRelativeResolver on the server subdirectory.
 */
package com.garnolor.server.service.utils;

import java.io.File;

/**
 * Uses the runtime layout rules to resolve paths.
 */
public class RuntimePathResolver implements IWrapperPathResolver {

	public static final String JAR_FILE_EXTENSION = "jar";
	public static final String SUBDIR_LIBS = "lib";
	public static final String SUBDIR_KEYS = "license_keys";
	public static final String SUBDIR_SERVER = "server";

	private final File root;
	private final ServerRelativeResolver serverResolver;

	/**
	 * Private so that instances come only from resolveFrom, which has already checked the layout.
	 */
	private RuntimePathResolver(File root) {
		this.root = root;
		this.serverResolver = new ServerRelativeResolver(new File(root, SUBDIR_SERVER));
	}

	public File getRuntimePath() {
		return root;
	}

	private static boolean isRuntimeDir(File directory) {
		try {
			FilesystemUtils.validateDirectoryExists(directory, "runtime root directory");
		} catch (IllegalStateException e) {
		    return false;
		}
		if (!FilesystemUtils.hasSubdir(directory, SUBDIR_LIBS)) {
			return false;
		}
		if (!FilesystemUtils.hasSubdir(directory, SUBDIR_KEYS)) {
			return false;
		}
		if (!FilesystemUtils.hasSubdir(directory, SUBDIR_SERVER)) {
			return false;
		}
		// The lib folder must also pass the JAR-file test and the server subdirectory must pass
		// full server validation, so empty skeleton folders are skipped.
		if (!FilesystemUtils.hasDirectoryFiles(new File(directory, SUBDIR_LIBS), JAR_FILE_EXTENSION, 2)) {
			return false;
		}
		String error = LaunchConfigValidator.validateServerDirectory(new File(directory, SUBDIR_SERVER));
		if (error != null) {
			return false;
		}
		return true;
	}

	public static RuntimePathResolver resolveFrom(File start) {
		// Made absolute first so getParentFile can climb past the start; a relative File(".") has
		// no parent and the walk would end at once.
		File root = new File(start.getAbsolutePath());
		while (root != null) {
			if (isRuntimeDir(root)) {
				return new RuntimePathResolver(root);
			}
			root = root.getParentFile();
		}
		return null;
	}

	@Override
	public File getRuntimeLibsDirectory() {
		return new File(root, SUBDIR_LIBS);
	}

	@Override
	public File getServerConfigFile() {
		return serverResolver.getServerConfigFile();
	}

	@Override
	public File getLicensesDirectory() {
		return new File(root, SUBDIR_KEYS);
	}

	/**
	 * This layout defines no JRE location, so validateJreDirectory would report "No JRE defined"
	 * for this resolver.
	 */
	@Override
	public File getJreDirectory() {
		return null;
	}

	@Override
	public File getJslExecutable(boolean use64bit) {
		return serverResolver.getJslFile(use64bit);
	}

	@Override
	public File getServiceWrapperJar() {
		return serverResolver.getWrapperJarFile();
	}

	@Override
	public File getLockFileDirectory() {
		return serverResolver.getLockFileDir();
	}

	@Override
	public File getServerDirectory() {
		return serverResolver.getServerDir();
	}

}
