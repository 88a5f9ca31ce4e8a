// Stand-in for the product's platform: the server file system, resolving relative paths against
// the folder of the server configuration file.
package com.garnolor.dqc.resources.local;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public class ServerFileSystem {

    private final File baseDir;

    public ServerFileSystem(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Returns null for a null path.
     */
    public File getFile(String path) throws PathException {
        if (path == null) {
            return null;
        }
        try {
            Path p = Path.of(path);
            return p.isAbsolute() ? p.toFile() : new File(baseDir, path);
        } catch (InvalidPathException e) {
            throw new PathException(e.getMessage());
        }
    }
}
