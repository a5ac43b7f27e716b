/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): one table request. */
package com.microsoft.windowsazure.mobileservices.http;

import com.microsoft.windowsazure.mobileservices.table.query.Query;

public class ServiceFilterRequest {
    private final String method, url, content, tableName, itemId, userId;
    private final Query query;

    public ServiceFilterRequest(String method, String url, String content, String tableName, String itemId, Query query, String userId) {
        this.method = method;
        this.url = url;
        this.content = content;
        this.tableName = tableName;
        this.itemId = itemId;
        this.query = query;
        this.userId = userId;
    }

    public String getMethod() { return method; }

    public String getUrl() { return url; }

    public String getContent() { return content; }

    public String getTableName() { return tableName; }

    public String getItemId() { return itemId; }

    public Query getQuery() { return query; }

    /** The signed-in user the request is sent for, or null. */
    public String getUserId() { return userId; }
}
