/* Stand-in for the Dropbox SDK's legacy com.dropbox.core.v1.DbxEntry: a path and its last segment. */
package com.dropbox.core.v1;

public abstract class DbxEntry {
    public final String name;
    public final String path;

    protected DbxEntry(String path) {
        this.path = path;
        this.name = path.substring(path.lastIndexOf('/') + 1);
    }

    public static final class Folder extends DbxEntry {
        public final String iconName;
        public final boolean mightHaveThumbnail;

        public Folder(String path, String iconName, boolean mightHaveThumbnail) {
            super(path);
            this.iconName = iconName;
            this.mightHaveThumbnail = mightHaveThumbnail;
        }
    }
}
