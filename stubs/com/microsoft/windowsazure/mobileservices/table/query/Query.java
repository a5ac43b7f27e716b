/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a row filter, built as
 * field(..).eq(..).and(..). */
package com.microsoft.windowsazure.mobileservices.table.query;

public interface Query {
    Query field(String fieldName);

    Query eq(Object value);

    Query gt(Object value);

    Query and();

    Query and(Query otherQuery);

    Query top(int top);
}
