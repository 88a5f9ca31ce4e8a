package com.garnolor.server.service.utils;

import java.io.File;

/**
 * Resolves the files and directories the service wrapper needs. For getJslExecutable, the flag
 * selects between the 64-bit and 32-bit executable.
 */
public interface IWrapperPathResolver {

	/**
	 * Return directory containing runtime libraries.
	 */
	File getRuntimeLibsDirectory();

	/**
	 * Return configuration file used during server startup.
	 */
	File getServerConfigFile();

	/**
	 * Return directory containing license data.
	 */
	File getLicensesDirectory();

	/**
	 * Return directory containing JRE to be used by the service.
	 */
	File getJreDirectory();

	/**
	 * Return JSL executable location.
	 *
	 * @param use64bit
	 *            use 64bit executable
	 */
	File getJslExecutable(boolean use64bit);

	/**
	 * Return service wrapper jar location.
	 */
	File getServiceWrapperJar();

	/**
	 * Return directory to be used for lock file creation.
	 */
	File getLockFileDirectory();

	/**
	 * Return server directory.
	 */
	File getServerDirectory();

}
