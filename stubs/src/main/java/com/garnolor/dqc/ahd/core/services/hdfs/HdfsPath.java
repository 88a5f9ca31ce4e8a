// Stand-in for the product's platform: a path on HDFS.
package com.garnolor.dqc.ahd.core.services.hdfs;

public class HdfsPath {

    private final String path;

    public HdfsPath(String path) {
        this.path = path;
    }

    /**
     * The last segment of the path.
     */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return path;
    }
}
