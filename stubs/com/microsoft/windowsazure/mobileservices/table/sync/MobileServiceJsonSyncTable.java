/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): an offline table of JSON rows. */
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

/**
 * Only update is public here; the real JSON sync table also offers insert, delete, read, lookUp,
 * pull and purge on JSON items.
 */
public class MobileServiceJsonSyncTable {
    private final MobileServiceClient client;
    final String name;

    public MobileServiceJsonSyncTable(MobileServiceClient client, String name) {
        this.client = client;
        this.name = name;
    }

    SQLiteLocalStore store() throws MobileServiceLocalStoreException {
        SQLiteLocalStore store = client.getSyncContext().getStore();
        if (store == null) throw new MobileServiceLocalStoreException("The sync context is not initialized");
        return store;
    }

    void write(String kind, JsonObject item) throws MobileServiceLocalStoreException {
        String id = item.get("id").getAsString();
        if (kind.equals("delete")) store().delete(name, id);
        else store().upsert(name, item);
        store().enqueue(name, id, kind, item);
    }

    public ListenableFuture<JsonObject> update(JsonObject item) {
        try {
            write("update", item);
            return Futures.immediateFuture(item);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    ListenableFuture<Void> pull(Query query) {
        try {
            if (store().pendingOperations(name) > 0) client.getSyncContext().push().get();
            for (JsonElement e : client.invoke("GET", name, null, null, query, true).getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("deleted").getAsBoolean()) store().delete(name, row.get("id").getAsString());
                else store().upsert(name, row);
            }
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e.getCause() != null && e instanceof java.util.concurrent.ExecutionException ? e.getCause() : e);
        }
    }
}
