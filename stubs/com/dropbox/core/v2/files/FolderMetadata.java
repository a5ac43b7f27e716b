/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.FolderMetadata. */
package com.dropbox.core.v2.files;

public class FolderMetadata extends Metadata {
    public FolderMetadata(String name) {
        super(name);
    }
}
