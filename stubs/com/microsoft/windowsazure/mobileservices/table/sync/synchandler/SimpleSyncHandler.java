/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the default sync handler,
 * which leaves push errors to the caller. */
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

/**
 * The class is empty and never called here, whereas the real handler runs each pushed operation as
 * it is and does nothing on push completion.
 */
public class SimpleSyncHandler {
}
