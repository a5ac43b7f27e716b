/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.Metadata: an entry of the account's folder tree. */
package com.dropbox.core.v2.files;

public class Metadata {
    protected final String name;

    public Metadata(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
