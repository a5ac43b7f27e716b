/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): an online table, whose
 * calls go straight to the server. */
package com.microsoft.windowsazure.mobileservices.table;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;

import java.util.UUID;

public class MobileServiceTable<E> {
    private final MobileServiceClient client;
    private final String name;
    private final Class<E> clazz;

    public MobileServiceTable(MobileServiceClient client, String name, Class<E> clazz) {
        this.client = client;
        this.name = name;
        this.clazz = clazz;
    }

    public ExecutableQuery<E> where() { return new ExecutableQuery<>(this); }

    public ListenableFuture<E> insert(E item) {
        // The request runs at once on the calling thread and the returned future is already
        // complete, unlike the real client, which sends requests in the background.
        try {
            JsonObject json = new Gson().toJsonTree(item).getAsJsonObject();
            if (!json.has("id") || json.get("id").isJsonNull() || json.get("id").getAsString().isEmpty())
                json.addProperty("id", UUID.randomUUID().toString());
            return Futures.immediateFuture(new Gson().fromJson(client.invoke("POST", name, null, json.toString(), null, false), clazz));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public ListenableFuture<MobileServiceList<E>> execute(ExecutableQuery<E> query) {
        try {
            MobileServiceList<E> list = new MobileServiceList<>();
            for (JsonElement row : client.invoke("GET", name, null, null, query, false).getAsJsonArray())
                list.add(new Gson().fromJson(row, clazz));
            return Futures.immediateFuture(list);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }
}
