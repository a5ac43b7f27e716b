/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a queued operation that the
 * server refused. */
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonObject;

public class TableOperationError {
    private final long operationId;
    private final TableOperationKind kind;
    private final String tableName, itemId, errorMessage;
    private final JsonObject clientItem, serverItem;

    public TableOperationError(long operationId, String kind, String tableName, String itemId, JsonObject clientItem, JsonObject serverItem, String errorMessage) {
        this.operationId = operationId;
        this.kind = TableOperationKind.valueOf(kind.substring(0, 1).toUpperCase() + kind.substring(1));
        this.tableName = tableName;
        this.itemId = itemId;
        this.clientItem = clientItem;
        this.serverItem = serverItem;
        this.errorMessage = errorMessage;
    }

    public long getOperationId() { return operationId; }

    public TableOperationKind getOperationKind() { return kind; }

    public String getTableName() { return tableName; }

    public String getItemId() { return itemId; }

    public JsonObject getClientItem() { return clientItem; }

    /** The server's copy of the item when the operation was refused, or null when it has none. */
    public JsonObject getServerItem() { return serverItem; }

    public String getErrorMessage() { return errorMessage; }
}
