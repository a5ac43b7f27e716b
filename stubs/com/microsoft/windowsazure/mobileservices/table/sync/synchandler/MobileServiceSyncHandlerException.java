/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a sync handler failure. */
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

public class MobileServiceSyncHandlerException extends Exception {
    public MobileServiceSyncHandlerException(String message) { super(message); }
}
