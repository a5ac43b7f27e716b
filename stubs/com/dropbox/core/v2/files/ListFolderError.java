/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.ListFolderError: why a path can't be listed. */
package com.dropbox.core.v2.files;

public enum ListFolderError {
    PATH_NOT_FOUND("path/not_found"),
    PATH_NOT_FOLDER("path/not_folder"),
    OTHER("other");

    private final String tag;

    ListFolderError(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return tag;
    }
}
