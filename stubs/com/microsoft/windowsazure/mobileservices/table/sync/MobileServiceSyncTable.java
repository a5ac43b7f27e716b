/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): an offline table. Reads and
 * writes go to the local store at once; writes queue an operation that the sync context pushes. */
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.UUID;

/**
 * The real sync table also has purge and an incremental pull that takes a query id, and neither
 * exists here.
 */
public class MobileServiceSyncTable<E> {
    private final MobileServiceJsonSyncTable table;
    private final Class<E> clazz;
    private final Gson gson = new Gson();

    public MobileServiceSyncTable(MobileServiceClient client, String name, Class<E> clazz) {
        this.table = new MobileServiceJsonSyncTable(client, name);
        this.clazz = clazz;
    }

    public ListenableFuture<MobileServiceList<E>> read(Query query) {
        try {
            MobileServiceList<E> list = new MobileServiceList<>();
            for (JsonObject row : table.store().read(table.name, query)) list.add(gson.fromJson(row, clazz));
            return Futures.immediateFuture(list);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public ListenableFuture<E> lookUp(String itemId) {
        try {
            JsonObject row = table.store().lookup(table.name, itemId);
            return Futures.immediateFuture(row == null ? null : gson.fromJson(row, clazz));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** A missing or empty id gets a new unique one, which the returned item carries. */
    public ListenableFuture<E> insert(E item) {
        JsonObject json = gson.toJsonTree(item).getAsJsonObject();
        if (!json.has("id") || json.get("id").isJsonNull() || json.get("id").getAsString().isEmpty())
            json.addProperty("id", UUID.randomUUID().toString());
        return write("insert", json);
    }

    public ListenableFuture<E> update(E item) { return write("update", gson.toJsonTree(item).getAsJsonObject()); }

    public ListenableFuture<E> delete(E item) { return write("delete", gson.toJsonTree(item).getAsJsonObject()); }

    private ListenableFuture<E> write(String kind, JsonObject json) {
        try {
            table.write(kind, json);
            return Futures.immediateFuture(gson.fromJson(json, clazz));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Pushes this table's pending operations first, then brings the server's rows into the local store. */
    public ListenableFuture<Void> pull(Query query) { return table.pull(query); }
}
