/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the signed-in user. */
package com.microsoft.windowsazure.mobileservices.authentication;

public class MobileServiceUser {
    private final String userId;

    public MobileServiceUser(String userId) { this.userId = userId; }

    public String getUserId() { return userId; }
}
