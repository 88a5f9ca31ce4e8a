// Stand-in for the product's platform: the status of a file or folder on HDFS.
package com.garnolor.dqc.ahd.core.services.hdfs;

public interface IHdfsResourceDesc {

    long getAccessTime();

    long getBlockSize();

    String getGroup();

    long getLength();

    long getModificationTime();

    String getOwner();

    HdfsPath getPath();

    /**
     * Octal, as WebHDFS writes it: "755".
     */
    String getPermission();

    short getReplication();

    boolean isDirectory();
}
