/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient). */
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

public enum TableOperationKind {
    Insert, Update, Delete
}
