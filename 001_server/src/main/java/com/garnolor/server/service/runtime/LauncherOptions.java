/*
 * Holds the raw string values of the installer's -attribute=value options. Each getter's
 * @OptionName gives the attribute name, and Launcher.setupLaunchConfig reads the values after
 * Getopt.getopt has run. Options that are not given stay null.
 */
package com.garnolor.server.service.runtime;

import com.garnolor.server.service.launcher.commons.OptionName;

public class LauncherOptions {
	private String serviceName;
	private String jvmArgs;
	private String libsDir;
	private String licenseDir;
	private String serverConfigFile;
	private String jreDir;
	private String serverDir;

	/**
	 * Launcher creates an empty instance before parsing, so a public no-argument constructor is
	 * needed.
	 */
	public LauncherOptions() {
	}

	@OptionName(value="libsDir")
	public String getLibsDir() {
		return libsDir;
	}

	public void setLibsDir(String libsDir) {
		this.libsDir = libsDir;
	}

	@OptionName(value="jvmArgs")
	public String getJvmArgs() {
		return jvmArgs;
	}

	public void setJvmArgs(String jvmArg) {
		this.jvmArgs = jvmArg;
	}

	@OptionName(value="serviceName")
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * The command-line attribute is licensesDir, though the field and accessors use licenseDir.
	 */
	@OptionName(value="licensesDir")
	public String getLicenseDir() {
		return licenseDir;
	}

	public void setLicenseDir(String licensesDir) {
		this.licenseDir = licensesDir;
	}

	@OptionName(value="serverConfigFile")
	public String getServerConfigFile() {
		return serverConfigFile;
	}

	public void setServerConfigFile(String serverConfigFile) {
		this.serverConfigFile = serverConfigFile;
	}

	@OptionName(value="jreDir")
	public String getJreDir() {
		return jreDir;
	}

	public void setJreDir(String jreDir) {
		this.jreDir = jreDir;
	}

	@OptionName(value="serverDir")
    public String getServerDir() {
        return serverDir;
    }

    public void setServerDir(String serverDir) {
        this.serverDir = serverDir;
    }

}
