/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.IndividualSpaceAllocation. */
package com.dropbox.core.v2.users;

public class IndividualSpaceAllocation {
    private final long allocated;

    public IndividualSpaceAllocation(long allocated) {
        this.allocated = allocated;
    }

    public long getAllocated() {
        return allocated;
    }
}
