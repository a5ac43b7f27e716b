/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the local store, the queue
 * of pending operations and the push that sends them to the server. */
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperationError;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushFailedException;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.util.ArrayList;
import java.util.List;

public class MobileServiceSyncContext {
    private final MobileServiceClient client;
    private SQLiteLocalStore store;

    public MobileServiceSyncContext(MobileServiceClient client) { this.client = client; }

    /**
     * The handler argument is ignored here, whereas the real context calls its handler for each
     * pushed operation and again when the push completes.
     */
    public ListenableFuture<Void> initialize(SQLiteLocalStore localStore, SimpleSyncHandler handler) {
        if (localStore == null) return Futures.immediateFailedFuture(new IllegalArgumentException("localStore"));
        try {
            localStore.initialize();
            store = localStore;
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public boolean isInitialized() { return store != null; }

    public SQLiteLocalStore getStore() { return store; }

    public int getPendingOperations() {
        try {
            return store == null ? 0 : store.pendingOperations(null);
        } catch (MobileServiceLocalStoreException e) {
            return 0;
        }
    }

    /** Sends the queued operations in order; those the server refuses stay queued and are reported. */
    public ListenableFuture<Void> push() {
        try {
            if (store == null) throw new MobileServiceLocalStoreException("The sync context is not initialized");
            store.clearErrors();
            List<TableOperationError> errors = new ArrayList<>();
            for (Object[] op : store.operations()) {
                String table = (String) op[1], id = (String) op[2], kind = (String) op[3];
                JsonObject item = (JsonObject) op[4];
                try {
                    JsonElement result = client.invoke(kind.equals("insert") ? "POST" : kind.equals("update") ? "PATCH" : "DELETE",
                            table, kind.equals("insert") ? null : id, item.toString(), null, false);
                    store.removeOperation((Long) op[0]);
                    if (!kind.equals("delete")) store.upsert(table, result.getAsJsonObject());
                } catch (MobileServiceException e) {
                    JsonObject serverItem = null;
                    try {
                        serverItem = client.invoke("GET", table, id, null, null, false).getAsJsonObject();
                    } catch (MobileServiceException notOnServer) {
                    }
                    TableOperationError error = new TableOperationError((Long) op[0], kind, table, id, item, serverItem, e.getMessage());
                    store.addError(error);
                    errors.add(error);
                }
            }
            if (!errors.isEmpty())
                throw new MobileServicePushFailedException(new MobileServicePushCompletionResult(errors));
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Drops the failed operation and keeps the server's copy of the item. */
    public void cancelAndUpdateItem(TableOperationError operationError, JsonObject serverItem) throws MobileServiceLocalStoreException {
        store.removeOperation(operationError.getOperationId());
        store.upsert(operationError.getTableName(), serverItem);
    }

    /** Drops the failed operation and the local item. */
    public void cancelAndDiscardItem(TableOperationError operationError) throws MobileServiceLocalStoreException {
        store.removeOperation(operationError.getOperationId());
        store.delete(operationError.getTableName(), operationError.getItemId());
    }
}
