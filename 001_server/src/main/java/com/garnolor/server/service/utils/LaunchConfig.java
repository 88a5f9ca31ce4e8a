/*
 * Mutable holder for every installer setting, which the launcher passes to the path resolver, the
 * validator, the service manager or the GUI. toProperties and fromProperties convert it to and
 * from flat string properties. Absent paths are written as empty strings and read back as unset,
 * and every File is stored as an absolute path.
 */
package com.garnolor.server.service.utils;

import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.server.service.runtime.Launcher;

import java.io.File;
import java.util.Properties;

/**
 * Wrapper class to pass data between various components of the installer.
 */
public class LaunchConfig  {
	/**
	 * Property keys shared by toProperties and fromProperties, so the two must stay in step.
	 * P_LIC_DIR differs from the command-line attribute licensesDir.
	 */
	private static final String P_SVC_NAME = "serviceName";
	private static final String P_MODE = "mode";
	private static final String P_JAVA_PARAMS = "javaParams";
	private static final String P_LIC_DIR = "licenseDir";
	private static final String P_LIBS_DIR = "libsDir";
	private static final String P_JRE_DIR = "jreDir";
	private static final String P_SERVER_CONFIG_FILE = "serverConfigFile";
    private static final String P_SERVER_DIR = "serverDir";
	private static final String P_USE64BIT = "use64bit";

	private String serviceName;
	/**
	 * Null until set; Launcher sets it only for console runs.
	 */
	private Launcher.InstallMode mode;
	private String javaParams;

	/**
	 * Each File stays null when not configured.
	 */
	private File serverDir;
	private File licenseDir;
	private File serverConfigFile;
	private File jreDir;
	private File libsDir;
	/**
	 * False when never set, or when the property is absent on import.
	 */
	private boolean use64bit;

	public LaunchConfig() {

	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Launcher.InstallMode getMode() {
		return mode;
	}

	public void setMode(Launcher.InstallMode mode) {
		this.mode = mode;
	}

	public String getJavaParams() {
		return javaParams;
	}

	public void setJavaParams(String javaParams) {
		this.javaParams = javaParams;
	}

	public File getLicenseDir() {
		return licenseDir;
	}

	public void setLicenseDir(File licenseDir) {
		this.licenseDir = licenseDir;
	}

	public File getServerConfigFile() {
		return serverConfigFile;
	}

	public void setServerConfigFile(File serverConfigFile) {
		this.serverConfigFile = serverConfigFile;
	}

	public File getJreDir() {
		return jreDir;
	}

	public void setJreDir(File jreDir) {
		this.jreDir = jreDir;
	}

	public File getLibsDir() {
		return libsDir;
	}

	public void setLibsDir(File libsDir) {
		this.libsDir = libsDir;
	}

	public void setServerDir(File serverDir) {
        this.serverDir = serverDir;
    }

    public File getServerDir() {
        return serverDir;
    }


    public boolean isUse64bit() {
		return use64bit;
	}

	public void setUse64bit(boolean use64bit) {
		this.use64bit = use64bit;
	}

	/**
	 * Export internal state of this instance into a Properties object
	 * @return Properties object with fields from this object
	 */
	public Properties toProperties() {
		Properties props = new Properties();
		// serviceName and mode must be set before export, because Properties rejects null values
		// and mode.name() needs a mode. Either case throws NullPointerException.
		props.setProperty(P_SVC_NAME, serviceName);
		props.setProperty(P_MODE, mode.name());
		// Null optional values become empty strings, which fromProperties turns back into unset
		// fields. javaParams, however, comes back as "" rather than null.
		props.setProperty(P_JAVA_PARAMS, javaParams != null ? javaParams : "");
		// getAbsolutePath fixes relative paths against the current directory at export time, so a
		// relative 'lib' comes back as an absolute path.
		props.setProperty(P_LIC_DIR, licenseDir != null ? licenseDir.getAbsolutePath() : "");
		props.setProperty(P_LIBS_DIR, libsDir != null ? libsDir.getAbsolutePath() : "");
		props.setProperty(P_JRE_DIR, jreDir != null ? jreDir.getAbsolutePath() : "");
		props.setProperty(P_SERVER_CONFIG_FILE, serverConfigFile != null ? serverConfigFile.getAbsolutePath() : "");
        props.setProperty(P_SERVER_DIR, serverDir != null ? serverDir.getAbsolutePath() : "");
        props.setProperty(P_USE64BIT, Boolean.toString(use64bit));

		return props;
	}


	public static LaunchConfig fromProperties(Properties props) {
		LaunchConfig cfg = new LaunchConfig();
		cfg.setServiceName(props.getProperty(P_SVC_NAME));
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
		// when the mode key is missing.
		cfg.setMode(Launcher.InstallMode.valueOf(props.getProperty(P_MODE)));
		cfg.setJavaParams(props.getProperty(P_JAVA_PARAMS));
		String licDir = StringUtil.trimToNull(props.getProperty(P_LIC_DIR));
		if (licDir != null) {
			cfg.setLicenseDir(new File(licDir));
		}

		String runtimeDir = StringUtil.trimToNull(props.getProperty(P_LIBS_DIR));
		if (runtimeDir != null) {
			cfg.setLibsDir(new File(runtimeDir));
		}

		String jreDir = StringUtil.trimToNull(props.getProperty(P_JRE_DIR));
		if (jreDir != null) {
			cfg.setJreDir(new File(jreDir));
		}

		String serverConfig = StringUtil.trimToNull(props.getProperty(P_SERVER_CONFIG_FILE));
		if (serverConfig != null) {
			cfg.setServerConfigFile(new File(serverConfig));
		}

        String serverDir = StringUtil.trimToNull(props.getProperty(P_SERVER_DIR));
        if (serverDir != null) {
            cfg.setServerDir(new File(serverDir));
        }

        // Boolean.valueOf gives true only for "true" in any letter case; a missing or other value
        // gives false.
        cfg.setUse64bit(Boolean.valueOf(props.getProperty(P_USE64BIT)));

		return cfg;
	}
}
