/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.Name. */
package com.dropbox.core.v2.users;

public class Name {
    private final String displayName;

    public Name(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
