/* Stand-in for the Azure Mobile Apps server, which can't be reached: the tables of one backend host
 * kept in a JSON file in the app's files folder. Rows carry the server's updatedAt (ms) and deleted
 * flags, so incremental pulls and deletions reach other devices' local stores. Like the service's
 * per-user tables, each row is stamped with the userId of the user who inserted it, and a user sees
 * and changes only his own rows. */
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterRequest;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

class InProcessBackend {
    private static long lastUpdate;

    static synchronized ServiceFilterResponse handle(Context context, String host, ServiceFilterRequest request) {
        File file = new File(context.getFilesDir(), "mobileapps-backend-" + host + ".json");
        try {
            JsonObject tables = file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            if (!tables.has(request.getTableName())) tables.add(request.getTableName(), new JsonObject());
            JsonObject rows = tables.getAsJsonObject(request.getTableName());
            String id = request.getItemId();
            JsonObject row = id == null ? null : rows.getAsJsonObject(id);
            String user = String.valueOf(request.getUserId());
            boolean live = row != null && !row.get("deleted").getAsBoolean() && user.equals(row.get("userId").getAsString());
            JsonElement result;
            switch (request.getMethod()) {
                case "GET":
                    if (id != null) {
                        if (!live) return new ServiceFilterResponse(404, "Item not found: " + id);
                        result = row;
                    } else {
                        JsonArray list = new JsonArray();
                        ExecutableQuery<?> query = (ExecutableQuery<?>) request.getQuery();
                        for (Map.Entry<String, JsonElement> e : rows.entrySet()) {
                            JsonObject r = e.getValue().getAsJsonObject();
                            // A pull also asks for the deletions, so that they reach the local store.
                            if (!user.equals(r.get("userId").getAsString()) || (!request.getUrl().contains("__includeDeleted=true") && r.get("deleted").getAsBoolean())
                                    || (query != null && !query.matches(r))) continue;
                            if (query != null && query.getTop() >= 0 && list.size() >= query.getTop()) break;
                            list.add(r);
                        }
                        result = list;
                    }
                    return new ServiceFilterResponse(200, result.toString());
                case "POST":
                    JsonObject item = JsonParser.parseString(request.getContent()).getAsJsonObject();
                    id = item.get("id").getAsString();
                    if (rows.has(id) && !rows.getAsJsonObject(id).get("deleted").getAsBoolean())
                        return new ServiceFilterResponse(409, "Conflict: item " + id + " exists");
                    row = item;
                    row.addProperty("userId", user);
                    break;
                case "PATCH":
                    if (!live) return new ServiceFilterResponse(404, "Item not found: " + id);
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(request.getContent()).getAsJsonObject().entrySet())
                        row.add(e.getKey(), e.getValue());
                    break;
                default: // DELETE
                    if (!live) return new ServiceFilterResponse(404, "Item not found: " + id);
                    break;
            }
            lastUpdate = Math.max(lastUpdate + 1, System.currentTimeMillis());
            // Rows carry no version here, so a PATCH is never rejected as stale, unlike the
            // service, which answers 412 when a sent version is out of date.
            row.addProperty("updatedAt", lastUpdate);
            row.addProperty("deleted", request.getMethod().equals("DELETE"));
            rows.add(id, row);
            Files.write(file.toPath(), tables.toString().getBytes(StandardCharsets.UTF_8));
            return new ServiceFilterResponse(request.getMethod().equals("POST") ? 201 : 200, row.toString());
        } catch (Exception e) {
            return new ServiceFilterResponse(500, e.toString());
        }
    }
}
