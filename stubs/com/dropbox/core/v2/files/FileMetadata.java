/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.FileMetadata. */
package com.dropbox.core.v2.files;

public class FileMetadata extends Metadata {
    private final long size;

    public FileMetadata(String name, long size) {
        super(name);
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
