/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the offline tables in an
 * SQLite database, beside the operation queue (__operations), the push errors (__errors) and the
 * pull bookmarks (__incrementalpulldata). It opens the file without touching its version, which
 * belongs to the app's own open helper on the same database. */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteLocalStore {
    private final SQLiteDatabase db;
    private final Map<String, Map<String, ColumnDataType>> tables = new HashMap<>();

    public SQLiteLocalStore(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(databaseName), factory);
    }

    public void defineTable(String tableName, Map<String, ColumnDataType> columns) throws MobileServiceLocalStoreException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (id TEXT PRIMARY KEY");
        for (Map.Entry<String, ColumnDataType> c : columns.entrySet())
            if (!c.getKey().equals("id"))
                sql.append(", ").append(c.getKey()).append(c.getValue() == ColumnDataType.Integer ? " INTEGER" : " TEXT");
        tables.put(tableName, new HashMap<>(columns));
        exec(sql.append(")").toString());
    }

    void exec(String sql) throws MobileServiceLocalStoreException {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            throw new MobileServiceLocalStoreException(e.toString());
        }
    }

    public void initialize() throws MobileServiceLocalStoreException {
        exec("CREATE TABLE IF NOT EXISTS __operations (id INTEGER PRIMARY KEY AUTOINCREMENT, tableName TEXT, itemId TEXT, kind TEXT, item TEXT)");
        exec("CREATE TABLE IF NOT EXISTS __errors (id INTEGER PRIMARY KEY, tableName TEXT, itemId TEXT, kind TEXT, errorMessage TEXT, clientItem TEXT)");
        exec("CREATE TABLE IF NOT EXISTS __incrementalpulldata (id TEXT PRIMARY KEY, maxupdateddate TEXT)");
    }

    private static JsonObject row(Cursor c) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            int type = c.getType(i);
            if (type == Cursor.FIELD_TYPE_INTEGER) row.addProperty(c.getColumnName(i), c.getLong(i));
            else if (type != Cursor.FIELD_TYPE_NULL) row.addProperty(c.getColumnName(i), c.getString(i));
        }
        return row;
    }

    /**
     * Rows come back in the table's storage order, and only the query's top limit and its matches
     * test are applied, whereas the real store also turns the query's ordering and skip into SQL.
     */
    public List<JsonObject> read(String table, Query query) throws MobileServiceLocalStoreException {
        List<JsonObject> rows = new ArrayList<>();
        ExecutableQuery<?> q = (ExecutableQuery<?>) query;
        try (Cursor c = db.query(table, null, null, null, null, null, null)) {
            while (c.moveToNext() && (q == null || q.getTop() < 0 || rows.size() < q.getTop())) {
                JsonObject row = row(c);
                if (q == null || q.matches(row)) rows.add(row);
            }
        } catch (Exception e) {
            throw new MobileServiceLocalStoreException(e.toString());
        }
        return rows;
    }

    public JsonObject lookup(String table, String id) throws MobileServiceLocalStoreException {
        try (Cursor c = db.query(table, null, "id=?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? row(c) : null;
        } catch (Exception e) {
            throw new MobileServiceLocalStoreException(e.toString());
        }
    }

    /** Writes the properties that are columns of the table; the others are left out. */
    public void upsert(String table, JsonObject item) throws MobileServiceLocalStoreException {
        Map<String, ColumnDataType> columns = tables.get(table);
        if (columns == null) throw new MobileServiceLocalStoreException("Table is not defined: " + table);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!columns.containsKey(e.getKey()) && !e.getKey().equals("id")) continue;
            if (e.getValue().isJsonNull()) values.putNull(e.getKey());
            else if (columns.get(e.getKey()) == ColumnDataType.Integer) values.put(e.getKey(), e.getValue().getAsLong());
            else values.put(e.getKey(), e.getValue().getAsString());
        }
        if (db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) < 0)
            throw new MobileServiceLocalStoreException("Could not write to " + table);
    }

    public void delete(String table, String id) { db.delete(table, "id=?", new String[]{id}); }

    /** Queues an operation; one already queued for the item is merged with it, as the service would see them. */
    public void enqueue(String table, String id, String kind, JsonObject item) {
        String queued = null;
        try (Cursor c = db.query("__operations", new String[]{"kind"}, "tableName=? AND itemId=?", new String[]{table, id}, null, null, null)) {
            if (c.moveToFirst()) queued = c.getString(0);
        }
        ContentValues values = new ContentValues();
        values.put("item", item.toString());
        if (queued == null) {
            values.put("tableName", table);
            values.put("itemId", id);
            values.put("kind", kind);
            db.insert("__operations", null, values);
        } else if (queued.equals("insert") && kind.equals("delete")) {
            db.delete("__operations", "tableName=? AND itemId=?", new String[]{table, id});
        } else {
            if (!queued.equals("insert")) values.put("kind", kind);
            db.update("__operations", values, "tableName=? AND itemId=?", new String[]{table, id});
        }
    }

    public int pendingOperations(String table) throws MobileServiceLocalStoreException {
        try (Cursor c = db.query("__operations", null, table == null ? null : "tableName=?", table == null ? null : new String[]{table}, null, null, null)) {
            return c.getCount();
        } catch (Exception e) {
            throw new MobileServiceLocalStoreException(e.toString());
        }
    }

    /** The queued operations in order: {id, table, item id, kind, item}. */
    public List<Object[]> operations() {
        List<Object[]> ops = new ArrayList<>();
        try (Cursor c = db.query("__operations", new String[]{"id", "tableName", "itemId", "kind", "item"}, null, null, null, null, "id")) {
            while (c.moveToNext())
                ops.add(new Object[]{c.getLong(0), c.getString(1), c.getString(2), c.getString(3), JsonParser.parseString(c.getString(4))});
        }
        return ops;
    }

    public void removeOperation(long operationId) { db.delete("__operations", "id=?", new String[]{String.valueOf(operationId)}); }

    public void clearErrors() { db.delete("__errors", null, null); }

    public void addError(TableOperationError error) {
        ContentValues values = new ContentValues();
        values.put("id", error.getOperationId());
        values.put("tableName", error.getTableName());
        values.put("itemId", error.getItemId());
        values.put("kind", error.getOperationKind().name());
        values.put("errorMessage", error.getErrorMessage());
        values.put("clientItem", error.getClientItem().toString());
        db.insertWithOnConflict("__errors", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
