/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the column types used. */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

/**
 * Only String and Integer exist here, whereas the real enum also has Boolean, Real, Date and
 * further column types.
 */
public enum ColumnDataType {
    String, Integer
}
