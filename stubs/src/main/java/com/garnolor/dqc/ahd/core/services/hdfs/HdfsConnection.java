// Stand-in for the product's platform: an HDFS connection handing on to hadoop-common's FileSystem.
package com.garnolor.dqc.ahd.core.services.hdfs;

import java.io.IOException;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class HdfsConnection implements IHdfsServiceConnection {

    private final FileSystem fileSystem;

    public HdfsConnection(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public IHdfsResourceDesc getFileStatus(HdfsPath path) throws IOException {
        return new HdfsResource(fileSystem.getFileStatus(new Path(path.toString())));
    }

    @Override
    public IHdfsResourceDesc[] listResources(HdfsPath path) throws IOException {
        FileStatus[] statuses = fileSystem.listStatus(new Path(path.toString()));
        IHdfsResourceDesc[] out = new IHdfsResourceDesc[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            out[i] = new HdfsResource(statuses[i]);
        }
        return out;
    }

    @Override
    public void close() throws IOException {
        fileSystem.close();
    }

    private static class HdfsResource implements IHdfsResourceDesc {

        private final FileStatus status;

        private HdfsResource(FileStatus status) {
            this.status = status;
        }

        @Override
        public long getAccessTime() {
            return status.getAccessTime();
        }

        @Override
        public long getBlockSize() {
            return status.getBlockSize();
        }

        @Override
        public String getGroup() {
            return status.getGroup();
        }

        @Override
        public long getLength() {
            return status.getLen();
        }

        @Override
        public long getModificationTime() {
            return status.getModificationTime();
        }

        @Override
        public String getOwner() {
            return status.getOwner();
        }

        @Override
        public HdfsPath getPath() {
            return new HdfsPath(status.getPath().toUri().getPath());
        }

        @Override
        public String getPermission() {
            return Integer.toOctalString(status.getPermission().toShort());
        }

        @Override
        public short getReplication() {
            return status.getReplication();
        }

        @Override
        public boolean isDirectory() {
            return status.isDirectory();
        }
    }
}
