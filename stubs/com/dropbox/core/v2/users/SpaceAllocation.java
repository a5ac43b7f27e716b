/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.SpaceAllocation (an individual account's). */
package com.dropbox.core.v2.users;

public class SpaceAllocation {
    private final IndividualSpaceAllocation individualValue;

    public SpaceAllocation(IndividualSpaceAllocation individualValue) {
        this.individualValue = individualValue;
    }

    public IndividualSpaceAllocation getIndividualValue() {
        return individualValue;
    }
}
