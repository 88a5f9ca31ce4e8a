package com.garnolor.server.service.launcher;

import com.garnolor.server.service.utils.LaunchConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Class representing a lock file for the installed service and also a way to read this lock file.
 *
 */
public class ServiceLockFile {

    /**
     * The lock file name inside the directory given to the constructor.
     */
    private static final String LOCK_FILE_NAME = "svc.lock";

    private File lockFile;

    /**
     * Constructs a lock file based on the given directory
     * @param workPath the directory where the lock file shall be located (must exist)
     */
    public ServiceLockFile (File workPath) {
        lockFile = new File (workPath, LOCK_FILE_NAME);
    }

    /**
     * Determines the existence of the lock file
     * @return true if the lock file exists
     */
    public synchronized boolean exists() {
        return lockFile.exists();
    }

    /**
     * Close errors are ignored so that they never hide the exception from the main operation.
     */
    private void safeClose (Closeable os) {
        if (os == null) return;
        try {
            os.close();
        }
        catch (IOException ex) {
            // pass
        }
    }

    /**
     * Writes the data from the given config to the lock file
     * @param config the content of this parameter will be saved to the lock file
     * @throws IOException
     * @throws IllegalStateException if the lock file already exists
     */
    public synchronized void lock(LaunchConfig config) throws IOException {
        // Never overwrites an existing lock; this is an unchecked exception, unlike the
        // IOException from the write.
        if (exists()) {
            throw new IllegalStateException("Lock file already exists");
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(lockFile));
        try {
            // Written with Properties.store, so readLockedConfig can load it back with
            // Properties.load.
            config.toProperties().store(os, "server service lock file");
        }
        finally {
            safeClose(os);
        }
    }

    /**
     * Deletes the lock file
     * @throws IllegalStateException if the file does not exist or cannot be deleted
     */
    public synchronized void unlock () {
        // Both a missing file and a failed delete throw unchecked exceptions, which uninstall does
        // not catch.
        if (!exists()) {
            throw new IllegalStateException("Lock file does not exist");
        }
        if (!lockFile.delete()) {
            throw new IllegalStateException("Cannot delete lockfile");
        }
    }

    /**
     * Reads the contents of the lock file
     * @return a suitable instance of LaunchConfig if the lock file exists, otherwise null
     * @throws IOException if the file exists but cannot be read
     *
     */
    public synchronized LaunchConfig readLockedConfig() throws IOException {
        // A missing file means "no service installed"; callers rely on null for that and not on an
        // exception.
        if (!exists()) {
            return null;
        }
        Properties p = new Properties();
        InputStream is = new BufferedInputStream(new FileInputStream(lockFile));
        try {
            p.load(is);
            return LaunchConfig.fromProperties(p);
        }
        finally {
            safeClose(is);
        }
    }

    /**
     * Returns the full path to the lock file
     * @return String containing absolute path to the file
     */
    public String getFullPath () {
        return lockFile.getAbsolutePath();
    }
}
