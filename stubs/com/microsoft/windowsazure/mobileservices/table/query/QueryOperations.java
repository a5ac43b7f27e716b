/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): where queries start. */
package com.microsoft.windowsazure.mobileservices.table.query;

public class QueryOperations {
    public static Query field(String fieldName) { return new ExecutableQuery<>(null).field(fieldName); }

    /** A query of every row of the table. */
    public static Query tableName(String tableName) { return new ExecutableQuery<>(null); }
}
