package com.garnolor.server.service.wrapper;

import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.server.service.utils.ExtensionFileFilter;
import com.garnolor.server.service.utils.ServiceException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class to start-stop main Garnolor server within a Java-service wrapper. 
 * 
 */
public class ServerWrapper {

    /**
     * Name of the server class.
     */
    private static final String SERVER_CTLR_CLASS           = "com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler";
    
    /**
     * Name of the server start method.
     */
    private static final String SERVER_START_METHOD_NAME    = "startServer";
    
    /**
     * Name of the server stop method.
     */
    private static final String SERVER_STOP_METHOD_NAME     = "shutdownServer";
    
    /** Wrapper runtime error exit status. */
    private static final int  ERROR_STATUS                    = -1;
                                                              


    /**
     * Class constructor taking single argument - server control object.
     */
    private static Constructor<?>     srvrHandlerConstructor = null;

    /**
     * Object method handling server startup.
     */
    private static Method   startMethod         = null;

    /**
     * Object method handling server stopping operation.
     */
    private static Method   stopMethod          = null;

    /**
     * Configured server control object. Valid range: after class launching
     */
    private static Object   startStopHandler    = null;
    
    /**
     * Configuration file passed to server.
     */
    private static File     serverConfigFile;
    
    /**
     * Directory with JARs needed by server.
     */
    private static File serverLibsDir;


    //**********************************
    //  Initialization/Preparation code
    //**********************************

    /**
     * Sets up all the wrapper runtime for given arguments.
     * <p>
     * Loads the server control class and resolves its constructor and the
     * {@value #SERVER_START_METHOD_NAME}, {@value #SERVER_STOP_METHOD_NAME} methods into {@link #startMethod},
     * {@link #stopMethod}.
     * 
     * @param args command line arguments from which the configuration is extracted
     * @throws ServiceException also when there is insufficient configuration data
     */
    private static void setupWrapper(String[] args) throws ServiceException {
        
        // Arguments past the second are ignored.
        if( args.length < 2) {
            throw new ServiceException("Insufficient parameter count, syntax is: ServiceWrapper <serverPath> <serverConfigFile>", null);
        }
        
        // directory with server JARs
        System.out.println("arg[0] = " + args[0]);
        serverLibsDir = new File(args[0]);
        
        // configuration XML file
        System.out.println("arg[1] = " + args[1]);
        serverConfigFile = new File(args[1]);
        
        // dynamic creation of classpath
        Class<?> lServerControllerClass = null;
        ClassLoader lWrapperClassLoader;

        try {
            lWrapperClassLoader = buildClassPath(serverLibsDir);
        } catch (MalformedURLException e) {
            throw new ServiceException("Incorrect JAR URL", e);
        }

        // searching for the server start/stop handler
        try {
            // Initialization is requested so the handler's static initializers run now, under the
            // JAR loader. The context class loader is switched only after the lookup succeeds, so
            // server code that loads classes through the thread context loader also sees the JARs.
            lServerControllerClass = Class.forName(SERVER_CTLR_CLASS, true, lWrapperClassLoader);
            // make the wrapper class loader the context class loader of the current thread
            Thread.currentThread().setContextClassLoader(lWrapperClassLoader);
        } catch (ClassNotFoundException e) {
            throw new ServiceException("Cannot find server control class '" + SERVER_CTLR_CLASS + "'", e);
        }
        
        // getting method handles
        try {
            // The handler must expose a public constructor taking one File. getMethod finds only
            // public no-argument methods, inherited ones included.
            srvrHandlerConstructor = lServerControllerClass.getConstructor(File.class);
            startMethod = lServerControllerClass.getMethod(SERVER_START_METHOD_NAME);
            stopMethod = lServerControllerClass.getMethod(SERVER_STOP_METHOD_NAME);
        } catch (NoSuchMethodException e) {
            throw new ServiceException("Cannot find constructor/start/stop methods on server control class '" + SERVER_CTLR_CLASS + "'", e);
        }        
    }
    
    /**
     * Find all JARs in the given directory and add them to newly created class loader.
     * @param searchDir path where to find JAR files
     * @return class loader with all JARs appended to classpath
     */
    private static ClassLoader buildClassPath(File searchDir) throws MalformedURLException {
        printMessage("Scanning for jars in: "+searchDir.getAbsolutePath());
        File[] jarFiles = searchDir.listFiles(ExtensionFileFilter.JAR_FILES);
        // listFiles returns null only when the directory is unreadable or not a directory. An
        // empty directory gives an empty array, and the failure then shows up as a missing control
        // class. This exception is unchecked, so it passes through main's ServiceException
        // handler.
        if (jarFiles == null) {
            throw new IllegalStateException("Ops, no JAR files found, paths misconfiguration");
        }
        
        List<URL> lUrls = new ArrayList<URL>();
        for (File f : jarFiles) {
            lUrls.add(f.toURL());
            printMessage("   Adding jar: "+f.getAbsolutePath());
        }
        URL lJarURLs[] = lUrls.toArray(new URL[lUrls.size()]);
        
        // The system class loader is the parent and is consulted first, so a class on the
        // wrapper's own classpath wins over a copy in the server JARs.
        return new URLClassLoader(lJarURLs);
    }
    
    

    
    //*****************************************
    //  Start, Stop, Restart Service operation
    //******************************************

    public static void instanceStart() throws ServiceException {
        
        printMessage("WRAPPER Start: Starting the instance");
        
        // The license folder is only logged and checked here. A missing directory does not stop
        // startup.
        String keysPath = StringUtil.trimToNull(System.getProperty("dqc.license.folder"));
        if (keysPath != null) {
            File f = new File(keysPath);
            printMessage("Extra licenses path given, pointing to: "+f.getAbsolutePath());
            printMessage("Current user home directory is: "+System.getProperty("user.home"));
            if (!f.exists()) {
                printMessage("Given licence directory does not exist!");
            }
        }
        
        try {
            // A new handler is built on every start, so a restart gets a fresh instance reading
            // the same config file. setupWrapper must have run first, or these static handles are
            // still null.
            startStopHandler = srvrHandlerConstructor.newInstance(serverConfigFile);
            startMethod.invoke(startStopHandler);
        } catch (InvocationTargetException e) {
            // The server's own exception is reported, not the reflection wrapper.
            throw new ServiceException("Problem starting up the server:", e.getCause());
        } catch (IllegalAccessException e) {
            throw new ServiceException("Illegal access during starting up the server:", e);
        } catch (InstantiationException e) {
            throw new ServiceException("Error instantiating the server object:", e);
        }        
        printMessage("WRAPPER Start: Instance started");
    }

    public static void instanceStop() throws ServiceException {
        System.out.println("WRAPPER Stop: Initiating stop");
        try {
            // This needs a handler from an earlier successful start. The handler is cleared only
            // when shutdown returns normally; if it throws, the old handler stays set.
            stopMethod.invoke(startStopHandler);
            startStopHandler = null;
        } catch (InvocationTargetException e) {
            throw new ServiceException("Reflection problem stopping the server", e);
        } catch (IllegalAccessException e) {
            throw new ServiceException("Illegal access during stopping the server", e);
        }            
        printMessage("WRAPPER Stop: Instance stopped");
    }

    public static void instanceRestart() throws ServiceException {
        // If stopping throws, the start is not attempted.
        instanceStop();
        instanceStart();
    }
    
    //****************************************
    // Start, Stop, Restart Service operation: - implemented with instanceStart & instanceStop
    //****************************************

    /**
     * Start the service.
     * <p>
     * Creates the server instance.
     */
    public static synchronized void start() throws ServiceException {
        try {
            instanceStart();
        } catch (ServiceException e) {
            printMessage("Error starting service");
            throw e;
        }
    }
    
    /**
     * Stop the service.
     */
    public static synchronized void stop() throws ServiceException {
        try {
            instanceStop();
        } catch (ServiceException e) {
            printMessage("Error stopping service");
            throw e;
        }
    }

    public static synchronized void restart() throws ServiceException {
        try {
            instanceRestart();
        } catch (ServiceException e) {
            printMessage("Error restarting service:");
            throw e;
        }
    }    

    /**
     * Wrapper main method. Called by wrapper to bootstrap server instance.
     * @param args command line arguments, see {@link #setupWrapper(String[])} for more info
     */
    public static void main(String[] args) throws ServiceException {
        printMessage("\n *** Creating new server wrapper instance ***");
        try {
            setupWrapper(args);
            start();
        } catch (ServiceException e) {
            e.printStackTrace();
            // The JVM exits with status -1, which Unix-like systems report as 255.
            System.exit(ERROR_STATUS);
        }
    }
    
    // general message logging method
    private static void printMessage(String message) {
        Date d = new Date();
        // A new formatter is made on each call because SimpleDateFormat must not be shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(sdf.format(d)).append("] ");
        sb.append(message);
        System.out.println(sb.toString());
    }    
}
