/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the outcome of a sign-in. */
package com.microsoft.windowsazure.mobileservices;

public class MobileServiceActivityResult {
    private final boolean loggedIn;
    private final String errorMessage;

    MobileServiceActivityResult(boolean loggedIn, String errorMessage) {
        this.loggedIn = loggedIn;
        this.errorMessage = errorMessage;
    }

    public boolean isLoggedIn() { return loggedIn; }

    public String getErrorMessage() { return errorMessage; }
}
