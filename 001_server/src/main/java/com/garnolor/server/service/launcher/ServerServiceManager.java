package com.garnolor.server.service.launcher;

import com.garnolor.server.architecture.detector.JreArchitectureResolver;
import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.server.service.utils.ExecWorker;
import com.garnolor.server.service.utils.IWrapperPathResolver;
import com.garnolor.server.service.utils.LaunchConfig;
import com.garnolor.server.service.utils.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Manager for (un)installation and startup of a service
 */
public class ServerServiceManager {
    private final LaunchConfig config;

    private final IWrapperPathResolver pathResolver;

    /**
     * Records the installed service's config; install refuses to run when it exists, and start and
     * uninstall need it.
     */
    private ServiceLockFile svcLockFile;

    private static final String JSL_FILE_NAME = "jsl.ini";

    private static final String WRAPPER_CLASS = "com.garnolor.server.service.wrapper.ServerWrapper";

    private static final String INIT_JSL_INI = "jsl/jsl.ini-default";


    public ServerServiceManager(LaunchConfig config, IWrapperPathResolver pathResolver) {
        this.config = config;
        this.pathResolver = pathResolver;
        // initialize lock file store in the lock file directory
        svcLockFile = new ServiceLockFile(pathResolver.getLockFileDirectory());
    }

    /**
     * Splits on single spaces, so repeated spaces give empty entries. The LinkedHashSet keeps
     * first-occurrence order and drops duplicates. A null or blank value gives an empty set.
     */
    private Set<String> parseJavaParams() {
        Set<String> pars = new LinkedHashSet<String>();
        String params = StringUtil.trimToNull(config.getJavaParams());
        if (params != null) {
            for (String par : config.getJavaParams().split(" ")) {
                pars.add(par);
            }
        }
        return pars;
    }

    /**
     * Pads to two digits, e.g. 3 -> "03", 12 -> "12"; 100 and above are left as they are.
     */
    private String asTwoDigit(int number) {
        if (number <= 9) return "0"+number;
        return ""+number;
    }

    /**
     * Example for {"-Xmx1g", "-classpath"}: "params = 2\r\nparam00 = -Xmx1g\r\nparam01 =
     * -classpath\r\n". The count always equals the number of paramNN lines.
     */
    private String composeJslParamsSection (Set<String> pars) {
        StringBuilder sb = new StringBuilder();
        sb.append("params = " + pars.size());
        int idx = 0;
        for (String par : pars) {
            sb.append("\r\nparam").append(asTwoDigit(idx++)).append(" = ").append(par);
        }
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     * Prepares the service installation parameters according to the config
     * @return the params section for jsl.ini
     */
    private String prepareJslInstallParameters() {
        Set<String> javaParams = parseJavaParams();

        // Being a set, a default value the user already supplied (e.g. -classpath) is not added
        // again and stays at the user's position.
        Set<String> allParams = new LinkedHashSet<String>();

        if (javaParams != null && javaParams.size() > 0) {
            allParams.addAll(javaParams);
        }

        // default params
        allParams.add("-classpath");

        // the classpath for the wrapper is the wrapper jar
        allParams.add(pathResolver.getServiceWrapperJar().getAbsolutePath());
        allParams.add("-Ddqc.license.folder=" + pathResolver.getLicensesDirectory().getAbsolutePath());

        // the class to use as the service wrapper
        allParams.add(WRAPPER_CLASS);
        // These two follow the main class, so they reach the wrapper as program arguments in this
        // order: libs directory, then config file.
        allParams.add(pathResolver.getRuntimeLibsDirectory().getAbsolutePath());
        allParams.add(pathResolver.getServerConfigFile().getAbsolutePath());

        return composeJslParamsSection(allParams);
    }

    /**
     * Constructs a suitable service ID from the given name
     * @param name a string from which to construct an id
     * @return a string containing only letters, digits and underscores
     */
    private String makeIdFromName (String name) {
        // Each non-alphanumeric character becomes '_', so the length is kept: "My Server-1" ->
        // "My_Server_1". isLetterOrDigit also accepts non-ASCII letters.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++ ) {
            if (Character.isLetterOrDigit(name.charAt(i))) {
                out.append(name.charAt(i));
            }
            else {
                out.append('_');
            }
        }
        return out.toString();
    }

    /**
     * Updates jsl.ini to contain proper values as provided by the config instance passed to the constructor
     * @throws ServiceException
     */
    private void updateJslIni () throws ServiceException {
        // prepare tokens used to update the file template
        String parameters = prepareJslInstallParameters();

        // The ini goes next to the jsl executable chosen by use64bit, so determineJvmType must
        // already have set that flag.
        File file = new File (pathResolver.getJslExecutable(config.isUse64bit()).getParentFile (), JSL_FILE_NAME);

        // read the contents as defined in the resource
        String fileContents = null;

        // getResource returns null when the template is not on the classpath; only IOException is
        // handled below.
        URL url = getClass().getClassLoader().getResource(INIT_JSL_INI);

        try {
            fileContents = readStreamUsingPlatformEncoding(url.openStream());
        }
        catch (IOException ex) {
            throw new ServiceException ("Error reading jsl.ini-default file template", ex);
        }


        // final service ID
        String serviceId = makeIdFromName(config.getServiceName());

        // now we can write the tokens to jsl.ini
        fileContents = StringUtil.strReplace(fileContents, "$APP_NAME", config.getServiceName());
        // $APP_NAME gets the raw service name, and $SVC_NAME gets the sanitized id.
        fileContents = StringUtil.strReplace(fileContents, "$JAVA_PATH", pathResolver.getJreDirectory().getAbsolutePath());
        fileContents = StringUtil.strReplace(fileContents, "$SVC_STOP_CLASS", WRAPPER_CLASS);
        fileContents = StringUtil.strReplace(fileContents, "$SVC_NAME", serviceId);
        fileContents = StringUtil.strReplace(fileContents, "$WRK_FOLDER", pathResolver.getServerDirectory().getAbsolutePath());
        fileContents = StringUtil.strReplace(fileContents, "$DRVR_PARAMS", parameters);

        try {
            writeFileUsingPlatformEncoding(file, fileContents);
        }
        catch (IOException ex) {
            throw new ServiceException ("Error setting up " + JSL_FILE_NAME + " file", ex);
        }
    }

    /**
     * Installs the service as prepared in the properties.
     * @throws ServiceException
     */
    public void install () throws ServiceException {

        // check if something's there
        try {
            // Installing is refused while a lock file exists, which keeps a single installed
            // service per lock directory.
            LaunchConfig cfg = svcLockFile.readLockedConfig();
            if (cfg != null) {
                throw new ServiceException("There already seems to be an installed service: '" + cfg.getServiceName() + "'", null);
            }
        }
        catch (IOException ex) {
            throw new ServiceException("Cannot read lock file", ex);
        }

        // first of all, determine JVM type
        determineJvmType();

        // then update the config file
        updateJslIni();
        ExecWorker ew = new ExecWorker(null, null);
        int retVal = 0;
        try {
            retVal = ew.exec(pathResolver.getJslExecutable(config.isUse64bit()).getAbsolutePath() + " -install");
        }
        catch (InterruptedException ex) {
            throw new ServiceException ("Service installation was interrupted", ex);
        }
        catch (IOException ex) {
            throw new ServiceException ("IO problem installing service", ex);
        }
        // A non-zero exit aborts before the lock file is written, so a failed install leaves no
        // lock.
        if (retVal != 0) {
            throw new ServiceException("Error installing server service. Code: " + retVal, null);
        }
        // so the service was installed OK - generate lock file
        try {
            // The lock stores the config including use64bit, which uninstall later uses to pick
            // the same jsl executable.
            svcLockFile.lock(config);
        }
        catch (IOException ex) {
            throw new ServiceException("Cannot create lock file '" + svcLockFile.getFullPath() + "'" + "for service '" + config.getServiceName() + "'", null);
        }
    }

    /**
     * Invokes the runtime architecture determination to set the LaunchConfig#use64bit flag to correct value
     */
    private void determineJvmType() {
        File jreDir = pathResolver.getJreDirectory();
        File wrapperJar = pathResolver.getServiceWrapperJar();
        String[] error = new String[1];
        int bits = JreArchitectureResolver.determineJreArchitecture(jreDir, wrapperJar, error);
        if (bits == 32) {
            config.setUse64bit(false);
        }
        else if (bits == 64) {
            config.setUse64bit(true);
        }
        else {
            // Unchecked, and the message gathered in error is not part of it; any result other
            // than 32 or 64 ends here.
            throw new IllegalStateException("Unknown/Invalid architecture determined (" + bits + " bits)");
        }
    }

    /**
     * Starts the installed service
     * @throws ServiceException
     */
    public void start () throws ServiceException {
        int retVal = 0;
        ExecWorker ew = new ExecWorker(null, null);
        String svcInstalled = null;
        try {

            LaunchConfig lc = svcLockFile.readLockedConfig();
            if (lc == null) {
                throw new ServiceException("There does not seem to be any service installed", null);
            }
            svcInstalled = lc.getServiceName();
            // Uses the name stored in the lock file, not the current config, as the service id
            // that install registered.
            retVal = ew.exec("sc start " + makeIdFromName(svcInstalled));
        }
        catch (InterruptedException ex) {
            throw new ServiceException ("Interrupted during the startup of the service '" + svcInstalled + "'", ex);
        }
        catch (IOException ex) {
            throw new ServiceException ("IO problem starting service '" + svcInstalled + "'", ex);
        }
        if (retVal != 0) {
            throw new ServiceException("Error starting server service '" + svcInstalled + "'. Code: " + retVal, null);
        }
    }

    /**
     * Uninstalls the service (must exist)
     * @throws ServiceException
     */
    public void uninstall() throws ServiceException {
        int retVal = 0;
        try {
            LaunchConfig lc = svcLockFile.readLockedConfig();
            if (lc == null) {
                throw new ServiceException("There does not seem to be any service installed", null);
            }

            List<String> commands = new ArrayList<String>();
            // Bitness comes from the lock file, so removal uses the executable that did the
            // install, whatever the current config says.
            commands.add(pathResolver.getJslExecutable(lc.isUse64bit()).getAbsolutePath());
            commands.add("-remove");
            ProcessBuilder pb = new ProcessBuilder(commands);
            // shouldn't need any files here
            Process proc = pb.start();
            // just wait for the process to end
            retVal = proc.waitFor();
        }
        catch (IOException ex) {
            throw new ServiceException ("IO problem uninstalling service", ex);
        }
        catch (InterruptedException ex) {
            throw new ServiceException ("Interrupting during uninstalling service", ex);
        }
        if (retVal != 0) {
            throw new ServiceException("Error uninstalling server service. Code: " + retVal, null);
        }
        // if we get here, we can remove the lock file
        svcLockFile.unlock();
    }

    /**
     * Both the template read and the ini write use the platform encoding, so characters keep the
     * same encoding in both directions.
     */
    private static String readStreamUsingPlatformEncoding (InputStream stream) throws IOException {
        Reader r = new InputStreamReader(stream, StringUtil.getPlatformEncoding());
        char [] buf = new char [1024];
        int l;
        StringBuilder sb = new StringBuilder();
        while ((l = r.read(buf)) > 0) {
            sb.append(buf, 0, l);
        }
        r.close();
        return sb.toString();
    }

    private static void writeFileUsingPlatformEncoding (File f, String contents) throws IOException {
        Writer w = new OutputStreamWriter (new FileOutputStream(f), StringUtil.getPlatformEncoding());
        w.write(contents);
        w.close();
    }
}
