/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a local store failure. */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

public class MobileServiceLocalStoreException extends Exception {
    public MobileServiceLocalStoreException(String message) { super(message); }
}
