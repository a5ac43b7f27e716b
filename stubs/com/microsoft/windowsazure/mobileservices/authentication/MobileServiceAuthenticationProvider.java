/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the sign-in providers used. */
package com.microsoft.windowsazure.mobileservices.authentication;

public enum MobileServiceAuthenticationProvider {
    Google
}
