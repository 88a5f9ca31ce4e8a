/*
 * Checks a launch configuration before an install or uninstall runs, and adds readable problems to
 * a list the caller supplies instead of throwing. validateBeforeRun chooses the checks by install
 * mode. INSTALL runs the five path checks through validateInstallPaths, and the other mode checks
 * only the server directory. Each public validateX method returns null when its path is usable and
 * an error message otherwise, turning an IllegalStateException from FilesystemUtils into text, so
 * RuntimePathResolver can reuse them one at a time.
 */
package com.garnolor.server.service.utils;

import com.garnolor.server.architecture.detector.JreArchitectureResolver;
import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.server.service.runtime.Launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains validation helpers for installer and java launcher configuration.
 */
public class LaunchConfigValidator {
	private static final String JAR_FILE_SUFFIX = "jar";
	private static final String LICENSE_FILE_SUFFIX = "plf";

	/**
	 * The caller owns messages and this method only appends to it, so a list that is still empty
	 * after the call means the configuration passed.
	 */
	public static void validateBeforeRun(LaunchConfig config, IWrapperPathResolver pathResolver, List<String> messages) {
		Launcher.InstallMode mode = config.getMode();
		if (mode == null) {
			messages.add("no install mode specified (INSTALL/UNINSTALL)");
			return;
		}

		if (Launcher.InstallMode.INSTALL.equals(mode)) {
			String svcName = StringUtil.trimToNull(config.getServiceName());
			if (svcName == null) {
				messages.add("parameter 'serviceName' must be defined in INSTALL mode");
				return;
			}
			List<String> pathMsgs = validateInstallPaths(pathResolver, config.isUse64bit());
			if (pathMsgs != null) {
				messages.addAll(pathMsgs);
				return;
			}
		} else {
			// in uninstall mode, only the server directory is checked
			String error = validateServerDirectory(pathResolver.getServerDirectory());
			if (error != null) {
				messages.add(error);
				return;
			}
		}
	}

	private static void appendError(String error, List<String> errors) {
		if (error != null) {
			errors.add(error);
		}
	}

	/**
	 * Runs every check instead of stopping at the first failure, so one pass reports all broken
	 * paths; the returned list is empty when every check passes.
	 */
	private static List<String> validateInstallPaths(IWrapperPathResolver resolver, boolean use64bit) {
		List<String> localMsgs = new ArrayList<String>();

		appendError(validateServerDirectory(resolver.getServerDirectory()), localMsgs);
		appendError(validateServerConfigFile(resolver.getServerConfigFile()), localMsgs);
		appendError(validateRuntimeLibrariesDirectory(resolver.getRuntimeLibsDirectory()), localMsgs);
		appendError(validateLicensesDirectory(resolver.getLicensesDirectory()), localMsgs);
		appendError(validateJreDirectory(resolver.getJreDirectory(), resolver.getServiceWrapperJar()), localMsgs);

		return localMsgs;
	}

	/**
	 * Besides the directory existing, ServerRelativeResolver.validate requires the launcher
	 * directory, both jsl.exe builds and the wrapper JAR, so a bare directory is rejected.
	 */
	public static String validateServerDirectory(File directory) {
		try {
			FilesystemUtils.validateDirectoryExists(directory, "server directory");
			ServerRelativeResolver resolver = new ServerRelativeResolver(directory);
			resolver.validate();
		} catch (IllegalStateException e) {
			return "Server directory does not exist or it cannot be resolved: " + e.getMessage();
		}
		return null;
	}

	public static String validateServerConfigFile(File serverConfigFile) {
		try {
			FilesystemUtils.validateFileExists(serverConfigFile, "serverConfigFile");
		} catch (IllegalStateException e) {
			return e.getMessage();
		}
		return null;
	}

	public static String validateRuntimeLibrariesDirectory(File libsDirectory) {
		try {
			FilesystemUtils.validateDirectoryExists(libsDirectory, "libsDir");
		} catch (IllegalStateException e) {
			return e.getMessage();
		}
		// The jar suffix and the count are handed to hasDirectoryFiles as the test that this
		// folder really holds runtime libraries.
		if (!FilesystemUtils.hasDirectoryFiles(libsDirectory, JAR_FILE_SUFFIX, 2)) {
			return "Directory '" + libsDirectory.getAbsolutePath() + "' does not seem to be a runtime lib directory (no JAR files?)";
		}
		return null;
	}

	public static String validateLicensesDirectory(File licensesDirectory) {
		try {
			FilesystemUtils.validateDirectoryExists(licensesDirectory, "licensesDir");
		} catch (IllegalStateException e) {
			return e.getMessage();
		}
		if (!FilesystemUtils.hasDirectoryFiles(licensesDirectory, LICENSE_FILE_SUFFIX, 1)) {
			return "Directory '" + licensesDirectory.getAbsolutePath() + "' does not seem to contain any license PLF files";
		}
		return null;
	}

	public static String validateJreDirectory(File jreDirectory, File wrapperJar) {
		// A resolver may report no JRE at all (RuntimePathResolver.getJreDirectory returns null),
		// so that case gets its own message.
		if (jreDirectory == null) {
			return "No JRE defined";
		}
		try {
			FilesystemUtils.validateDirectoryExists(jreDirectory, "jreDir");
			// One-element array used as an out-parameter: determineJreArchitecture is expected to
			// put a failure cause in error[0] and leave it null on success; its return value is
			// not used here.
			String[] error = new String[1];
			JreArchitectureResolver.determineJreArchitecture(jreDirectory, wrapperJar, error);
			if (error[0] == null) {
				return null;
			}
			return "Cannot resolve JRE directory, invalid JRE? (cause: " + error[0] + ")";
		} catch (IllegalStateException e) {
			return "Cannot resolve JRE directory. " + e.getMessage();
		}
	}
}
