/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a failed server request. */
package com.microsoft.windowsazure.mobileservices;

public class MobileServiceException extends Exception {
    public MobileServiceException(String message) { super(message); }

    public MobileServiceException(String message, Throwable cause) { super(message, cause); }
}
