/* Part of the stand-in for Firebase Firestore (com.google.firebase.firestore, not served): the local
 * document store that every FirebaseFirestore instance of the process shares. Each document is a row
 * of its path, its collection's path and its fields as JSON, in one SQLite database in the app's
 * databases dir, as Firestore keeps its cache, so that the backup jobs that save and restore the
 * "firestore" database carry the practice's cloud data. */
package com.google.firebase.firestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

final class LocalDocumentStore {

    static final String DATABASE_NAME = "firestore.db";
    private static final Gson GSON = new GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Type FIELDS = new TypeToken<LinkedHashMap<String, Object>>() { }.getType();
    /** The Application whose database is open (a new one in each Robolectric test). */
    private static Context openedFor;
    private static SQLiteDatabase database;

    private LocalDocumentStore() {
    }

    /** "users/" + uid + "//patients" becomes "users/uid/patients". */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        // Firestore throws IllegalArgumentException for a path containing "//"; here empty
        // segments are dropped.
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return sb.toString();
    }

    static synchronized Map<String, Object> get(String path) {
        try (Cursor c = database().rawQuery("SELECT data FROM documents WHERE path = ?", new String[]{path})) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), FIELDS) : null;
        }
    }

    static synchronized void put(String path, Map<String, Object> data) {
        ContentValues row = new ContentValues();
        row.put("path", path);
        row.put("parent", path.substring(0, Math.max(0, path.lastIndexOf('/'))));
        row.put("data", GSON.toJson(data));
        database().insertWithOnConflict("documents", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the documents in one transaction: all of them or none. */
    static synchronized void putAll(Map<String, Map<String, Object>> documents) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (Map.Entry<String, Map<String, Object>> d : documents.entrySet()) put(d.getKey(), d.getValue());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static synchronized void delete(String path) {
        database().delete("documents", "path = ?", new String[]{path});
    }

    /** The documents directly in a collection by path, in document id order. */
    static synchronized Map<String, Map<String, Object>> list(String collectionPath) {
        Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
        try (Cursor c = database().rawQuery("SELECT path, data FROM documents WHERE parent = ? ORDER BY path", new String[]{collectionPath})) {
            while (c.moveToNext()) documents.put(c.getString(0), GSON.fromJson(c.getString(1), FIELDS));
        }
        return documents;
    }

    /** Closes the database; the next call opens it again, so a restored file is read. */
    static synchronized void close() {
        if (database != null) database.close();
        database = null;
    }

    private static SQLiteDatabase database() {
        Context app = currentApplication();
        if (database == null || app != openedFor) {
            close();
            File file = app.getDatabasePath(DATABASE_NAME);
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS documents (path TEXT PRIMARY KEY, parent TEXT NOT NULL, data TEXT NOT NULL)");
            database.execSQL("CREATE INDEX IF NOT EXISTS documents_parent ON documents (parent)");
            openedFor = app;
        }
        return database;
    }

    /** The running Application, as the real library finds it through its init provider. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Firestore needs a running app", e);
        }
    }
}
