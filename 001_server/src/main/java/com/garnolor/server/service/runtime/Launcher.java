/*
 * Parses the installer's command line and sends it either to unattended console processing or to
 * the GUI installer. main answers help requests first, lets Getopt fill a LauncherOptions bean
 * from -attribute=value arguments, and copies those options into a LaunchConfig. The first
 * remaining positional argument picks the mode. In console mode the config is path-resolved,
 * validated, and passed to ServerServiceManager, which installs and starts the service or
 * uninstalls it.
 */
package com.garnolor.server.service.runtime;

import com.garnolor.server.service.launcher.ServerServiceManager;
import com.garnolor.server.service.launcher.commons.Getopt;
import com.garnolor.server.service.launcher.commons.GetoptException;
import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.server.service.launcher.commons.WrappingRuntimeException;
import com.garnolor.server.service.launcher.gui.GuiServerServiceInstaller;
import com.garnolor.server.service.utils.ConsoleUtils;
import com.garnolor.server.service.utils.LaunchConfig;
import com.garnolor.server.service.utils.LaunchConfigValidator;
import com.garnolor.server.service.utils.MergedPathResolver;
import com.garnolor.server.service.utils.ServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The server service installer - command line launcher
 *
 * Syntax: Launcher [INSTALLER_MODE] [INSTALLER_OPTS]
 * INSTALLER_MODE = [INSTALL | UNINSTALL], when omitted the GUI is started
 * INSTALLER_OPTS = [-attribute=value ...]
 *
 *
 * @see LauncherOptions
 *
 */
public class Launcher {
	/**
	 * Only these two words select console mode; a missing or different first positional argument
	 * leaves the GUI to run.
	 */
	public enum InstallMode {INSTALL, UNINSTALL};

	/**
	 * These are matched exactly and case-sensitively against the first raw argument only, so '-H'
	 * or 'INSTALL --help' is not treated as a help request.
	 */
	private static final Set<String> helpSignatures;
	static {
		helpSignatures = new HashSet<String>();
		helpSignatures.add("-h");
		helpSignatures.add("--h");
		helpSignatures.add("-help");
		helpSignatures.add("--help");
		helpSignatures.add("help");
	}

	private static void printUsage() {
	    StringBuilder sb = new StringBuilder();

	    sb.append("Server service installer\n");
	    sb.append("SYNTAX:\n");
	    sb.append("cif-server-service-wrapper [INSTALL|UNINSTALL] [-attribute=value ...]\n");
	    sb.append("\nTo run the service installer in the GUI mode, omit the INSTALL|UNINSTALL parameter. If the INSTALL/UNINSTALL parameter is given\n");
	    sb.append("the installer is run in the unattended (console) mode.\n");
	    sb.append("\nAttributes (mandatory/optional information relates to the console run, in GUI all of the attributes are optional)\n");
	    sb.append("\t serviceName       (mandatory) name to use for the service when registering it\n");
	    sb.append("\t serverDir         mandatory if the installer is not run from the product's runtime or server directory.\n");
	    sb.append("\t libsDir           (optional) location of the directory containing server libraries (usually named 'lib')\n");
	    sb.append("\t                   if not given the default value is assumed: ../runtime/lib\n");
	    sb.append("\t licensesDir       (optional) directory where to look up for the server's license files\n");
        sb.append("\t                   if not given the licenses are searched in the 'license_dir' subdirectory of the determined runtime\n");
	    sb.append("\t serverConfigFile  (optional) location of the server configuration file\n");
        sb.append("\t                   if not given the default value is used: ../runtime/server/etc/default.serverConfig\n");
        sb.append("\t jreDir            (optional) location of the JRE to be used for running the server\n");
        sb.append("\t                   if not given the default system JRE is used\n");
        sb.append("\t jvmArgs           (optional) attributes to be passed to the java when starting up the server\n");
        sb.append("\n");

	    // println adds its own line break after the trailing "\n", so the text ends with a blank
	    // line.
	    System.out.println(sb.toString());
	}


	private static void processInConsole(LaunchConfig cfg, InstallMode mode) {
	    ServerServiceManager sm = null;

		// The mode is stored first, so cfg already carries it when it is handed to the resolver
		// and the validator.
		cfg.setMode(mode);

		// Relative paths are resolved against the process working directory. cfg goes through
		// mpr.toConfig before validation, so validation sees cfg as changed by that call.
		MergedPathResolver mpr = new MergedPathResolver(cfg, new File("."));
		mpr.toConfig(cfg);

		List<String> messages = new ArrayList<String>();
		LaunchConfigValidator.validateBeforeRun(cfg, mpr, messages);
		// Any validation message ends the run before a ServerServiceManager is created, so nothing
		// is installed or removed.
		if (messages.size() > 0) {
			ConsoleUtils.reportProblems(messages);
			return;
		}

		sm = new ServerServiceManager(cfg, mpr);
		if (InstallMode.INSTALL == cfg.getMode()) {
			try {
				sm.install();
				System.out.println("INFO Service installed");
			} catch (ServiceException e) {
				System.out.println("ERROR Failed to install service: " + e.getMessage());
				// A failed install returns here, so start is only attempted on a service that
				// installed.
				return;
			}

			try {
				sm.start();
				System.out.println("INFO Service started");
			} catch (ServiceException e) {
				// A start failure is only a warning, and the installed service stays registered.
				System.out.println("WARNING Service installed, but failed to start: " + e.getMessage() );
			}
		} else if (InstallMode.UNINSTALL == cfg.getMode()) {
			try {
				sm.uninstall();
				System.out.println("INFO Service uninstalled");
			} catch (ServiceException e) {
				System.out.println("ERROR Uninstalling service: " + e.getMessage());
			}
		}
	}


	/**
	 * Copies option strings into the config, as Files for paths. Trimmed values that are null or
	 * blank leave the config field unset. libsDir and serverConfigFile are used untrimmed, so only
	 * null skips them.
	 */
	private static boolean setupLaunchConfig(LaunchConfig config, LauncherOptions options) {
		config.setServiceName(StringUtil.trimToNull( options.getServiceName()) );
		config.setJavaParams(StringUtil.trimToNull(options.getJvmArgs()));

		String sLibsDir = options.getLibsDir();
		if (sLibsDir != null) {
			config.setLibsDir(new File(sLibsDir));
		}

		String sLicenseDir = StringUtil.trimToNull(options.getLicenseDir());
		if (sLicenseDir != null ) {
			config.setLicenseDir(new File(sLicenseDir));
		}

		String sServerConfig = options.getServerConfigFile();
		if (sServerConfig != null) {
			config.setServerConfigFile(new File(sServerConfig));
		}

		String sJreDir = StringUtil.trimToNull(options.getJreDir());
		if (sJreDir != null) {
			config.setJreDir(new File(sJreDir));
		}

		String sServerDir = StringUtil.trimToNull(options.getServerDir());
		if (sServerDir != null) {
		    config.setServerDir(new File(sServerDir));
		}

		return true;
	}

	public static void main(String[] args) {
		LauncherOptions options = new LauncherOptions();

		if (args.length > 0 && helpSignatures.contains(args[0])) {
			printUsage();
			return;
		}

		String[] params = null;
		try {
			// Getopt fills options from the -attribute=value arguments and returns the remaining
			// positional ones, whose first entry is read as the mode below.
			params = Getopt.getopt(args, options);
		} catch (GetoptException e) {
			// Parse errors become unchecked, so main ends with the exception instead of falling
			// back to the GUI.
			throw new WrappingRuntimeException("Error parsing arguments", e);
		}

		LaunchConfig config = new LaunchConfig();
		if (!setupLaunchConfig(config, options)) {
			return;
		}

		InstallMode installMode = null;
		if (params.length > 0) {
			try {
				// Locale.ROOT keeps upper-casing independent of the default locale, so 'install'
				// becomes INSTALL. An unrecognized word throws IllegalArgumentException, which is
				// swallowed and leaves installMode null.
				installMode = InstallMode.valueOf(params[0].toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) { }
		}

		if(installMode != null) {
			processInConsole(config, installMode);
		} else {
			// The GUI gets the same config, pre-filled from any options given, with its mode left
			// unset.
			new GuiServerServiceInstaller(config).run();
		}

	}

}
